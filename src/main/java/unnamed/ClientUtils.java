/*
 * Static helpers that keep requests and URLs in step with the global AppConfig state. They rewrite
 * a URL to carry or drop the current token and stamp client identity fields onto a request, as
 * headers or as parameters. They also classify network state and screen width, size a ListView to
 * its rows and read response headers. Several methods write AppConfig as a side effect:
 * screenProfile is refreshed from the screen width, and setUserId may trim userId. Calling a
 * request-filling method therefore changes values that other code reads later.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brimenia.R;

import java.io.ByteArrayInputStream;

public class ClientUtils {

	// Strips the tokenid parameter when logged out, otherwise replaces it
	// with the current token.
	public final static String appendTokenId(String url) {
		if (url == null) {
			return null;
		}

		String urlString = url;
		// customerType -1 is the logged-out case, and the tokenid pair is cut out. Only a
		// "tokenid=" after index 0 is found. If a '&' follows, the pair and that '&' go:
		// "a?tokenid=x&b=1" becomes "a?b=1". If the pair is last, everything from the character
		// before it is dropped: "a?b=1&tokenid=x" becomes "a?b=1".
		if (AppConfig.customerType == -1) {
			int s = url.indexOf("tokenid=");
			if (s > 0) {
				int e_index = url.indexOf("&", s);
				if (e_index > 0) {
					String tmp;
					tmp = url.substring(0, s);
					tmp = tmp + url.substring(e_index + 1);
					urlString = tmp;
					return urlString;
				} else {
					return url.substring(0, s - 1);
				}
			}
		} else if (AppConfig.tokenId != null) {
			// When logged in with a token, any old tokenid pair is first removed the same way and
			// then the current token is appended. '?' is used if the URL has no query yet,
			// otherwise '&'. For example, "a?b=1&tokenid=old" with token T gives
			// "a?b=1&tokenid=T". With no token and customerType not -1, the URL comes back
			// unchanged.
			boolean flag = false;
			int s = url.indexOf("tokenid=");
			if (s > 0) {
				int e_index = url.indexOf("&", s + 1);
				if (e_index <= 0) {
					flag = true;
				} else {
					String tmp;
					tmp = url.substring(0, s);
					tmp = tmp + url.substring(e_index + 1);
					url = tmp;
				}
			}
			if (flag) {
				url = url.substring(0, s - 1);
			}
			String tmp = url;
			if (tmp.indexOf('?') == -1) {
				tmp += "?tokenid=" + AppConfig.tokenId;
			} else {
				tmp += "&tokenid=" + AppConfig.tokenId;
			}
			urlString = tmp;
		}
		return urlString;
	}
	
	/**
	 * Parsing is skipped once all five AppConfig fields are set, and also when the asset bytes
	 * come back null. The asset is parsed as UTF-8, and its events go to NoOpCallback, so nothing
	 * is reported to the caller.
	 */
	public static void loadConfig(Context context,String filename){
		if (AppConfig.localComicId == null||AppConfig.userId == null||AppConfig.comicId == null
				||AppConfig.contentName == null||AppConfig.chapterName == null) {
			byte[] b = CacheStorage.readAssetBytes(context, filename);
			if (b != null) {
				ByteArrayInputStream inputStream = new ByteArrayInputStream(b);
				XmlResponseParser p = new XmlResponseParser(context,null,null, new NoOpCallback(), 0);
				p.parseResponse(inputStream, "UTF-8", true);			 
			}
		}
	}

	/**
	 * Looks up this app's own package with permission details. A NameNotFoundException is printed
	 * and turns into a null result.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		String s = context.getPackageName();
		PackageManager packagemanager = context.getPackageManager();
		PackageInfo packageinfo = null;
		try {
			packageinfo = packagemanager.getPackageInfo(s, PackageManager.GET_PERMISSIONS);
		} catch (android.content.pm.PackageManager.NameNotFoundException nameNotFoundException) {
			nameNotFoundException.printStackTrace();
			packageinfo = null;
		}
		return packageinfo;
	}

	/**
	 * Sends the identity fields as request headers. It first refreshes AppConfig.screenProfile
	 * from the screen width. setUserId may shorten AppConfig.userId before it goes out as userID.
	 */
	public final static void fillRequestParams(Context context, HttpRequest request,
			String userId) {
		PackageInfo packageInfo = getPackageInfo(context);
		AppConfig.screenProfile = getScreenBucket(context, null);

		request.addRequestHeader("client-type", getClientType(context));
		request.addRequestHeader("client-ver", packageInfo.versionName);
		request.addRequestHeader("client-spec", AppConfig.screenProfile);
		request.addRequestHeader("client-route", AppConfig.channelCode);
		request.addRequestHeader("client-subroute", AppConfig.partnerCode);
		request.addRequestHeader("client-partner", AppConfig.promoCode);
		request.addRequestHeader("client-device", AppConfig.deviceModel);
		request.addRequestHeader("client_version", "1.1.1");
		request.addRequestHeader("channel_code", context.getResources().getString(R.string.channel_code));
		request.addRequestHeader("topid", String.valueOf(3765));
		request.addRequestHeader("sessionID", AppConfig.sessionId);
		request.addRequestHeader("bookID", AppConfig.comicId);
		setUserId(AppConfig.userId);
		request.addRequestHeader("userID", AppConfig.userId);
	}

	/**
	 * Puts the same identity fields on an ApiRequest as parameters, and addParam drops any whose
	 * AppConfig value is null. append_ver also adds the version, channel code and client type.
	 * userID is always tried for type 0. For type 2 it is added only when
	 * RequestManager.getNetworkType differs from HttpRequest.REQUESTING_STATE and a user id
	 * exists. Other types send no userID.
	 */
	public final static void addClientParams(Context context,
			ApiRequest httpRequest, int type, boolean append_ver) {
		PackageInfo packageInfo = getPackageInfo(context);
		AppConfig.screenProfile = getScreenBucket(context, null);
		if (append_ver) {
			httpRequest.addParam("client-version", "1.1.1");
			httpRequest.addParam("channel-code", context.getResources().getString(R.string.channel_code));
			httpRequest.addParam("client-type", getClientType(context));
		}
		httpRequest.addParam("client-ver", packageInfo.versionName);
		httpRequest.addParam("client-spec", AppConfig.screenProfile);
		httpRequest.addParam("client-route", AppConfig.channelCode);
		httpRequest.addParam("client-subroute", AppConfig.partnerCode);
		httpRequest.addParam("client-partner", AppConfig.promoCode);
		httpRequest.addParam("client-device", AppConfig.deviceModel);
		httpRequest.addIntParam("topid", 3765);
		httpRequest.addParam("sessionID", AppConfig.sessionId);
		httpRequest.addParam("bookID", AppConfig.comicId);
		httpRequest.addParam("Accept", "*/*");
		setUserId(AppConfig.userId);
		if (type == 0) {
			httpRequest.addParam("userID", AppConfig.userId);

		} else if (type == 2) {
			if (RequestManager.getNetworkType(context) != HttpRequest.REQUESTING_STATE) {
				if (AppConfig.userId != null) {
					httpRequest.addParam("userID", AppConfig.userId);
				}
			}
		}
	}

	/**
	 * Works like addClientParams, but the user id comes from the argument as given, without
	 * setUserId trimming, and no Accept parameter is added.
	 */
	public final static void addClientParamsForUser(Context context,
			ApiRequest httpRequest, String userId, boolean append_ver) {
		PackageInfo packageInfo = getPackageInfo(context);
		AppConfig.screenProfile = getScreenBucket(context, null);
		if (append_ver) {
			httpRequest.addParam("client-version", "1.1.1");
			httpRequest.addParam("channel-code", context.getResources().getString(R.string.channel_code));
			httpRequest.addParam("client-type", getClientType(context));
		}
		httpRequest.addParam("client-ver", packageInfo.versionName);
		httpRequest.addParam("client-spec", AppConfig.screenProfile);
		httpRequest.addParam("client-route", AppConfig.channelCode);
		httpRequest.addParam("client-subroute", AppConfig.partnerCode);
		httpRequest.addParam("client-partner", AppConfig.promoCode);
		httpRequest.addParam("client-device", AppConfig.deviceModel);
		httpRequest.addIntParam("topid", 3765);
		httpRequest.addParam("userID", userId);
		httpRequest.addParam("sessionID", AppConfig.sessionId);
		httpRequest.addParam("bookID", AppConfig.comicId);
	}

	// 0: offline, 1: wifi, 2: mobile, 3: cmwap, 4: airplane mode
	public static int getNetworkType(Context context) {
		// Status 1 defers to getActiveNetworkType, so a connected network that is neither wifi nor
		// mobile also reports 0.
		int networkType = 0;
		int status = getConnectivityStatus(context);
		if (status == 1) {
			networkType = getActiveNetworkType(context);
		} else if (status == 0) {
			networkType = 0;
		} else if (status == -1) {
			networkType = 4;
		}
		return networkType;
	}

	/**
	 * Returns -1 when the airplane-mode setting reads "1". This is checked before the active
	 * network, so it wins over a live connection. Returns 1 when an active network is connected,
	 * otherwise 0.
	 */
	public static int getConnectivityStatus(Context context) {
		int status = 0;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
		String str = Settings.System.getString(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON);
		if (str != null && str.equalsIgnoreCase("1")) {
			status = -1;
		} else if (activeNetwork != null && activeNetwork.isConnected()) {
			status = 1;
		}
		return status;
	}

	/**
	 * Only a connected wifi or mobile network counts. Wifi yields ConnectivityManager.TYPE_WIFI. A
	 * mobile network whose extra info is "cmwap" in any letter case gives 3, and any other mobile
	 * network gives 2.
	 */
	public static int getActiveNetworkType(Context context) {
		int type = 0;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			if ((info.getType() == ConnectivityManager.TYPE_WIFI)
					&& (info.getState() == NetworkInfo.State.CONNECTED)) {

				type = ConnectivityManager.TYPE_WIFI;
			} else if ((info.getType() == ConnectivityManager.TYPE_MOBILE)
					&& (info.getState() == NetworkInfo.State.CONNECTED)) {
				String extra = info.getExtraInfo();
				if (extra != null) {
					if (extra.toLowerCase().equals("cmwap")) {
						type = 3;
					} else {
						type = 2;
					}
				} else {
					type = 2;
				}
			}
		}
		return type;
	}

	/**
	 * Measures each row with unspecified specs (0, 0) and sets the list height to the sum plus one
	 * divider per row. For example, three 40 px rows with 2 px dividers give 120 + 6 = 126. The
	 * list must already have layout params. A row whose measure throws is still added with
	 * whatever height it reports.
	 */
	public static void setListViewHeightToContent(ListView listView) {

		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;

		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = listAdapter.getView(i, null, listView);
			try {
				child.measure(0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			totalHeight += child.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		int dividerHeight = listView.getDividerHeight();
		int visibleHeight = totalHeight + dividerHeight * listAdapter.getCount();

		params.height = visibleHeight;
		listView.setLayoutParams(params);
	}

	/**
	 * Returns the named response header's value, or null when the request, the tag or the header
	 * is missing.
	 */
	public static String getParamString(HttpRequest r, String tag) {
		String s = null;
		if (r != null && tag != null) {
			NameValuePair tmp = r.findResponseHeader(tag);
			if (tmp != null) {
				s = tmp.getValue();
			}
		}
		return s;
	}
	
	/**
	 * A missing header yields 0. A non-numeric value makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public static int getParamInt(HttpRequest r, String tag) {
		String s = getParamString(r,tag);
		if (s == null) {
			return 0;
		}
		return Integer.parseInt(s);
	}

	/**
	 * Buckets the screen by width in pixels: below 320 gives 240, 320 to 359 gives 320, 360 to 479
	 * gives 360, and 480 or more gives 480. For example, 400 px gives "android_360". A non-null
	 * size array needs two slots and receives the width and height.
	 */
	public static String getScreenBucket(Context context, int[] size) {
		String bucket = null;
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		if (size != null) {
			size[0] = dm.widthPixels;
			size[1] = dm.heightPixels;
		}
		if (dm.widthPixels < 320) {
			bucket = "android_240";
		} else if (dm.widthPixels < 360) {
			bucket = "android_320";
		} else if (dm.widthPixels < 480) {
			bucket = "android_360";
		} else {
			bucket = "android_480";
		}
		return bucket;
	}

	/**
	 * Uses the same width thresholds as getScreenBucket with an "android_plugin_" prefix, so a 400
	 * px screen gives "android_plugin_360".
	 */
	public static String getClientType(Context context) {
		String clientType = null;
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();

		if (dm.widthPixels < 320) {
			clientType = "android_plugin" + "_240";
		} else if (dm.widthPixels < 360) {
			clientType = "android_plugin" + "_320";
		} else if (dm.widthPixels < 480) {
			clientType = "android_plugin" + "_360";
		} else {
			clientType = "android_plugin" + "_480";
		}

		return clientType;
	}

	public static int getPlatformId(Context context) {
		return 5;
	}

	// Keeps only the last 11 characters of a valid user id.
	public static void setUserId(String userId) {
		// Rejected ids leave AppConfig.userId as it was.
		if ((userId == null) || ("".equals(userId))
				|| ("00000000000".equals(userId)) || ("null".equals(userId))) {
			return;
		}
		// For example, a 13-character id keeps substring(2, 13), dropping its first two
		// characters.
		int i = userId.length();
		if (i > 11) {
			AppConfig.userId = userId.substring(i - 11, i);
		} else {
			AppConfig.userId = userId;
		}
	}
}
