package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.widget.Toast;

import com.brimenia.BookshelfActivity;
import com.brimenia.ComiclivePlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class PlaybackLauncher {
	/**
	 * sendRequest's second switch repeats codes 11, 23, 25 and 26 as literals, and the first
	 * switch tests 26 directly. Changing any of these values means changing those places too.
	 */
	private final int code1 = 1;
	public final int code2 = 2;
	private final int code3 = 5;
	private final int code4 = 7;
	private final int code5 = 711;
	private final int code6 = 8;
	private final int code7 = 9;
	private final int code8 = 10;
	private final int code9 = 11;
	private final int code10 = 12;
	private final int code11 = 13;
	private final int code12 = 14;
	private final int code13 = 15;
	private final int code14 = 16;
	private final int code15 = 17;
	private final int code16 = 18;
	private final int code17 = 19;
	private final int code18 = 20;
	private final int code19 = 21;
	private final int code20 = 22;
	private final int code21 = 23;
	private final int code22 = 24;
	private final int code23 = 25;
	private final int code24 = 26;
	private final int code25 = 27;
	private final int code26 = 30;
	private final int code27 = 32;
	public final int code28 = 33;
	private final int code29 = 28;
	private final int code30 = 29;
	private final int code31 = 34;
	private final int code32 = 35;
	private final int code33 = 37;
	private final int code34 = 46;
	public final int code35 = 101;
	public final int code36 = 102;
	public final int code37 = 103;

	public boolean flag = false;
	public final Handler handler = new ShelfHandler(this);

	public static String imageUrl = null;
	private ProgressDialog progressDialog;

	public static boolean fromDownload = false;
	BookshelfActivity bookshelf;
	public Activity activity;
	public AlertDialog dialog;

	PlaybackPresenter presenter;
	ContentHolder currentRequest;
	ContentHolder savedRequest;
	String contentCode = null;
	String productId = null;
	int mode = 1;
	PlayInfo playInfo;
	PlaybackCallback callback;
	public static ArrayList chapterList = null;

	public PlaybackLauncher(Activity activity, PlaybackPresenter presenter) {
		this.activity = activity;
		if(activity instanceof BookshelfActivity){
			bookshelf =  (BookshelfActivity)activity;
		}
		this.presenter = presenter;
	}

	public void startPlayback(String selectedCount, String chapterNameExtra, String chapterIdExtra, String extraInfo, String imageUrlExtra, String contentNameExtra, boolean fromDownload, int chapterStatus) {
		// BookshelfActivity.resultHandled blocks a second launch while one is pending. It is
		// released when the progress dialog is hidden or cancelled, or when the player returns.
		if (BookshelfActivity.resultHandled) {
			return;
		} else {
			BookshelfActivity.resultHandled = true;
		}
		this.fromDownload = fromDownload;
		String selectedPageCount = selectedCount == null ? "0" : selectedCount;
		ClientUtils.loadConfig(this.activity, "info.xml");
		PlayInfo playInfo;
		// chapterIdExtra must be non-null. The chapter being downloaded, when not opened from
		// downloads, starts the player at once with playWay "1" and the placeholder link. Any
		// other chapter goes through authorization.
		if (chapterIdExtra.equals(AppConfig.contentId) && !fromDownload) {
			playInfo = new PlayInfo();
			playInfo.comicId = AppConfig.comicId;
			playInfo.contentId = AppConfig.comicId;
			playInfo.contentName = AppConfig.contentName;
			playInfo.chapterId = AppConfig.contentId;
			playInfo.chapterName = AppConfig.chapterName;
			playInfo.link = AppConfig.bundledChapterUrl;
			playInfo.image = imageUrlExtra;
			playInfo.pageNum = selectedPageCount;
			playInfo.playWay = "1";
			launchPlayer(playInfo);
		} else {
			handler.sendEmptyMessage(37);
			AppConfig.isDownloading = true;
			playOrRequest(contentNameExtra, chapterIdExtra, chapterNameExtra, selectedPageCount, Boolean.valueOf(false), null, extraInfo, null, chapterStatus);
		}
	}

	/**
	 * The player's result comes back to onActivityResult under code36 (102).
	 */
	public void launchPlayer(PlayInfo playInfo) {

		Intent startIntent = new Intent();
		startIntent.setClass(activity.getApplicationContext(), ComiclivePlayerActivity.class);
		startIntent.putExtra("comicId", playInfo.comicId);
		startIntent.putExtra("contentId", playInfo.contentId);
		startIntent.putExtra("contentName", playInfo.contentName);
		startIntent.putExtra("chapterId", playInfo.chapterId);
		startIntent.putExtra("chapterName", playInfo.chapterName);
		startIntent.putExtra("link", playInfo.link);
		startIntent.putExtra("image", playInfo.image);
		startIntent.putExtra("pageNum", playInfo.pageNum);
		startIntent.putExtra("playWay", playInfo.playWay);
		startIntent.putExtra("productId", productId);
		startIntent.putExtra("downState", playInfo.downState);
		activity.startActivityForResult(startIntent, code36);
	}

	/**
	 * Claims the guard, launches with the given link, then releases the guard, so a direct launch
	 * never leaves resultHandled set.
	 */
	public void playDirect(String contentName, String chapterId, String chapterName, String pageNum, String link, int downState) {

		if (BookshelfActivity.resultHandled) {
			return;
		} else {
			BookshelfActivity.resultHandled = true;
		}

		String safePageNum = pageNum == null ? "0" : pageNum;
		playOrRequest(contentName, chapterId, chapterName, safePageNum, Boolean.valueOf(true), link, null, null, downState);
		BookshelfActivity.resultHandled = false;
	}

	/**
	 * Does nothing while BookshelfActivity.backPressed is set. A direct call launches with link.
	 * Otherwise link is null and an authorization request (code21) is sent, without a loading
	 * dialog when a download callback is given.
	 */
	public void playOrRequest(String contentName, String chapterId, String chapterName, String pageNum, Boolean direct, String link, String extra, PlaybackCallback downloadCallback, int downState) {
		if(BookshelfActivity.backPressed){
			return;
		}
		callback = downloadCallback;
		pageNum = pageNum == null ? "0" : pageNum;
		PlayInfo playInfo = new PlayInfo();
		TextNode urlCreator = new TextNode(Objects.requireNonNull(new ContentHolder()));
		// A null chapterId becomes an empty objectID in the request.
		urlCreator.label = chapterId == null ? "" : chapterId;
		urlCreator.value = "cn";
		playInfo.comicId = AppConfig.comicId;
		playInfo.contentId = AppConfig.comicId;
		playInfo.contentName = contentName;
		playInfo.chapterId = urlCreator.label;
		playInfo.chapterName = chapterName;
		playInfo.image = imageUrl;
		playInfo.pageNum = pageNum;
		playInfo.playWay = "2";
		playInfo.extra = extra;
		playInfo.downState = downState;
		urlCreator.setContent(playInfo);
		currentRequest = urlCreator;
		if (direct) {
			playInfo.link = link;
			launchPlayer(playInfo);
		} else {
			playInfo.link = null;
			if (downloadCallback != null) {
				fromDownload = true;
				sendRequest(code21, 0, urlCreator);
			} else {
				requestData(urlCreator);
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == code36) { // code36 = 102
			// 从播放界面返回
			if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
				fromDownload = false;
				ClientUtils.loadConfig(activity.getApplicationContext(), "info.xml");
				if (activity instanceof BookshelfActivity) {
					BookshelfActivity.resultHandled = false;
					if (updateReadBar(AppConfig.comicId)) {
						handler.sendEmptyMessage(2);
					}
				}
				if (data != null) {
					String selectedPageCount = data.getStringExtra("pageNum");
					String categoryId = data.getStringExtra("categoryId");
					String chapterNameExtra = data.getStringExtra("chapterName");
					boolean isLocalChapter = data.getBooleanExtra("isLocalChapter", false);
					selectedPageCount = selectedPageCount == null ? "0" : selectedPageCount;
					// A local chapter relaunches the player directly with the stored offline
					// chapter, using playWay "1".
					if (isLocalChapter) {
						BookshelfActivity.resultHandled = false;

						PlayInfo playInfo = new PlayInfo();
						playInfo.comicId = AppConfig.comicId;
						playInfo.contentId = AppConfig.comicId;
						playInfo.contentName = AppConfig.contentName;
						playInfo.chapterId = AppConfig.contentId;
						playInfo.chapterName = AppConfig.chapterName;
						playInfo.link = AppConfig.bundledChapterUrl;
						playInfo.image = imageUrl;
						playInfo.pageNum = selectedPageCount;
						playInfo.playWay = "1";
						launchPlayer(playInfo);
						return;
					}
					// Both guards are claimed before switching chapter, so other playOrRequest
					// calls return early until they are released.
					if (categoryId != null && chapterNameExtra != null) {
						BookshelfActivity.resultHandled = true;
						BookshelfActivity.backPressed = true;
						// 获取缓存下章节的存储地址
						String downLinkUrl = CacheStorage.getDmhFilePath(AppConfig.comicId, categoryId);
						if (downLinkUrl == null) {
							// 缓存为空
							TextNode urlCreator = new TextNode(Objects.requireNonNull(new ContentHolder()));
							urlCreator.label = categoryId == null ? "" : categoryId;
							urlCreator.value = "cn";
							PlayInfo straightPlayInfo = new PlayInfo();
							straightPlayInfo.comicId = AppConfig.comicId;
							straightPlayInfo.contentId = AppConfig.comicId;
							straightPlayInfo.contentName = AppConfig.contentName;
							straightPlayInfo.chapterId = urlCreator.label;
							straightPlayInfo.chapterName = chapterNameExtra;
							straightPlayInfo.link = null;
							straightPlayInfo.image = imageUrl;
							straightPlayInfo.pageNum = selectedPageCount;
							straightPlayInfo.playWay = "2";
							urlCreator.setContent(straightPlayInfo);
							currentRequest = urlCreator;
							requestData(urlCreator);
						} else {
							// 查询缓存中是否已经存在要下载章节的相关信息
							DownloadDbHelper downloadDbHelper = new DownloadDbHelper(activity);
							Cursor cursor = downloadDbHelper.queryChapter(AppConfig.comicId, categoryId);
							// DownloadState "true" marks an unfinished download
							boolean isDownloaded = false;
							// A missing row counts as unfinished, as does the exact text "true"
							// (any case); only a finished file (downState 0) is played directly.
							if (cursor.getCount() <= 0 || !cursor.moveToPosition(0)) {
								isDownloaded = true;
							} else {
								isDownloaded = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("DownloadState")));
							}
							int downState = isDownloaded ? 1 : 0;
							File downloadFile = new File(downLinkUrl);
							// 文件是否存在
							if (downloadFile != null && downloadFile.exists() && downState == 0) {

								// Both guards are cleared so playDirect is not blocked, then set
								// again because playDirect leaves resultHandled false.
								BookshelfActivity.resultHandled = false;
								BookshelfActivity.backPressed = false;
								playDirect(AppConfig.contentName, categoryId, chapterNameExtra, selectedPageCount, downLinkUrl, downState);
								BookshelfActivity.resultHandled = true;
								BookshelfActivity.backPressed = true;
							} else {
								TextNode urlCreator = new TextNode(Objects.requireNonNull(new ContentHolder()));
								urlCreator.label = categoryId == null ? "" : categoryId;
								urlCreator.value = "cn";
								PlayInfo playInfo2 = new PlayInfo();
								playInfo2.comicId = AppConfig.comicId;
								playInfo2.contentId = AppConfig.comicId;
								playInfo2.contentName = AppConfig.contentName;
								playInfo2.chapterId = urlCreator.label;
								playInfo2.chapterName = chapterNameExtra;
								playInfo2.link = null;
								playInfo2.image = imageUrl;
								playInfo2.pageNum = selectedPageCount;
								playInfo2.playWay = "2";
								urlCreator.setContent(playInfo2);
								currentRequest = urlCreator;
								requestData(urlCreator);
							}
							cursor.close();
							downloadDbHelper.close();
						}
					}
				}
			}
		} else if (requestCode == code35) {
			if (resultCode == Activity.RESULT_OK) {
				RecordStore bookmarkSaver = new RecordStore(activity.getApplicationContext(), 4);
				// After code35 succeeds, places an order with the stored phone value for
				// savedRequest.
				placeOrder(bookmarkSaver.getFirstValue(RecordStore.phoneColumn), savedRequest);
				bookmarkSaver.close();
			}
		} else if (requestCode == code37 && resultCode == Activity.RESULT_OK) {
			// A successful code37 result resends the last request built.
			requestData(currentRequest);
		}
	}

	private void requestData(ContentHolder request) {
		if (!fromDownload) {
			String tip = "正在请求数据...";
			showLoading(tip, true, true, false, false);
		}

		sendRequest(code21, 0, request);

	}

	/**
	 * When not in download mode, a new dialog is built on every call, so its listener flags match
	 * this call. In download mode an existing dialog is reused with the listeners it already has.
	 */
	public void showLoading(String text, boolean ignoredFlag, boolean cancelable, boolean restoreSelection, boolean notifyOnDismiss) {
		if (!fromDownload) {

			progressDialog = null;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setOnCancelListener(new ProgressCancelListener(this, restoreSelection));
			progressDialog.setOnKeyListener(new ProgressKeyListener(this));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(cancelable);
			progressDialog.setOnDismissListener(new ProgressDismissListener(this, notifyOnDismiss));
		}
		progressDialog.setMessage(text);
		progressDialog.show();
	}

	/**
	 * Stores the request as currentRequest, builds the endpoint URL for its code, and hands it to
	 * RequestManager with results going to ShelfResultCallback. Codes outside the switch add no
	 * URL text.
	 */
	public void sendRequest(int code, int i, ContentHolder request) {
		currentRequest = request;


		StringBuffer stringBuffer = new StringBuffer();

		// 仅分类请求(11)带上分类ID，其余为null
		String loadKey;
		int matchType;
		switch (code) {
			case code9/*11*/:
			case code24/*26*/:
				// For codes 11 and 26, request must be a LinkNode. Null fields are sent as
				// empty parameter values.
				LinkNode categoryRequest = (LinkNode) request;
				stringBuffer.append("http://203.0.113.20:9595/portal/services/category/rescontent?");
				stringBuffer.append("categoryId=");
				String str3 = categoryRequest.title;
				if (str3 == null) {

					str3 = "";
				}
				stringBuffer.append(str3);
				stringBuffer.append("&pageSize=");
				str3 = categoryRequest.url;
				if (str3 == null) {
					str3 = "";
				}
				stringBuffer.append(str3);
				stringBuffer.append("&pageNum=");
				str3 = categoryRequest.summary;
				if (str3 == null) {
					str3 = "";
				}
				stringBuffer.append(str3);
				matchType = ClientUtils.getPlatformId(activity.getApplicationContext());
				stringBuffer.append("&matchType=");
				stringBuffer.append(matchType);
				// Only code 11 passes its category ID as the load key. Code 26 and all other codes
				// pass null.
				loadKey = code == 26 ? null : categoryRequest.title;
				break;
			case code21/*23*/:
				// 鉴权
				TextNode authSubRequest = (TextNode) request;
				stringBuffer.append("http://203.0.113.20:9595/portal/services/orderSub/authsub?");
				stringBuffer.append("&objectID=");
				String _tempStr = authSubRequest.label;
				if (_tempStr == null) {
					_tempStr = "";
				}
				stringBuffer.append(_tempStr);
				stringBuffer.append("&language=");
				stringBuffer.append("cn");
				stringBuffer.append("&objectType=");
				stringBuffer.append("1");
				matchType = ClientUtils.getPlatformId(activity.getApplicationContext());
				stringBuffer.append("&matchType=");
				stringBuffer.append(matchType);
				loadKey = null;
				break;
			case code23/*25*/:
				// 预订购
				ImageNode orderRequest = (ImageNode) request;
				stringBuffer.append("http://203.0.113.20:9595/portal/services/order/spr?");
				stringBuffer.append("contentCode=");
				String str2 = orderRequest.value;
				if (str2 == null) {
					str2 = "";
				}
				stringBuffer.append(str2);

				stringBuffer.append("&productID=");
				// productID is taken from this launcher's field, not from the ImageNode.
				str2 = productId;
				if (str2 == null) {
					str2 = "";
				}
				stringBuffer.append(str2);
				matchType = ClientUtils.getPlatformId(activity.getApplicationContext());
				stringBuffer.append("&matchType=");
				stringBuffer.append(matchType);
				loadKey = null;
				break;
			case code25/*27*/:
				stringBuffer.append("http://203.0.113.20:9595/portal/services/subscriptionx/listx?");
				stringBuffer.append("actionType=");

				stringBuffer.append("1");
				loadKey = null;
				break;
			case code29/*28*/:
				stringBuffer.append("http://203.0.113.20:9595/portal/services/worksrecommendedx/listx");
				loadKey = null;
				break;
			case code30/*29*/:
				stringBuffer.append("http://203.0.113.20:9595/portal/services/advertisementx/listx");
				loadKey = null;
				break;
			default:
				loadKey = null;
				break;
		}
		HttpRequest2 chapterLoadEvent = new HttpRequest2(stringBuffer.toString(), null, new ShelfResultCallback(this, code, request), code, i, true);
		boolean paramFlag;
		int paramMode;
		// Category requests use mode 1 without the flag. Authorization (23) and order (25) use
		// mode 0 with the flag, and everything else uses mode 0 without it.
		switch (code) {
			case 11:
			case 26:
				paramFlag = false;
				paramMode = 1;
				break;
			case 23:
			case 25:
				paramFlag = true;
				paramMode = 0;
				break;
			default:
				paramFlag = false;
				paramMode = 0;
				break;
		}
		ClientUtils.addClientParams(activity, chapterLoadEvent, paramMode, paramFlag);
		RequestManager.getInstance(activity).load(chapterLoadEvent, loadKey, true, false, true);
	}

	void hideProgress(boolean show) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			BookshelfActivity.resultHandled = false;
		}
	}

	/**
	 * In download mode, a failure sets the callback's task to state 4 and reports it to the
	 * presenter. Otherwise a toast appears, with the network-settings hint for types 1 and 2.
	 */
	void handleFailure(int type) {
		if (fromDownload) {
			if (callback != null) {
				callback.setState(4);
				presenter.onTaskFinished(callback);
			}
		} else {
			String str;
			if (type == 2 || type == 1) {
				str = "网络连接异常,请检查手机的网络设置";
			} else {
				str = "网络连接异常,请稍后重试";
			}
			Toast.makeText(this.activity, str, 0).show();
		}
	}

	/**
	 * request must be non-null. The order carries this launcher's productId and contentCode and is
	 * sent as code23.
	 */
	final void placeOrder(String phoneNumber, ContentHolder request) {
		ImageNode orderRequest = new ImageNode(Objects.requireNonNull(new ContentHolder()));
		orderRequest.label = productId;
		orderRequest.value = contentCode;
		orderRequest.content = request.getContent();
		showLoading("正在处理订购请求，请稍候...", false, false, false, false);
		sendRequest(code23, 1, orderRequest);
	}

	/**
	 * Shows the book's last bookmark on the bookshelf header and returns true. With no bookmark,
	 * or a missing chapter name, page or link, it hides the header and returns false. Every path
	 * casts activity to BookshelfActivity.
	 */
	public boolean updateReadBar(String bookId) {
		if (bookId != null) {
			RecordStore bookmarkSaver = new RecordStore(activity, 1);
			Cursor cursor = bookmarkSaver.queryByContent(bookId);
			if (cursor.moveToFirst()) {
				String chapterName = bookmarkSaver.getChapterName(cursor);
				String chapterId = bookmarkSaver.getChapterId(cursor);
				String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
				String image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
				String pageNum = cursor.getString(cursor.getColumnIndexOrThrow("pagenum"));
				if (!(chapterName == null || pageNum == null || link == null)) {
					BookshelfActivity bookshelfActivity = (BookshelfActivity) this.activity;
					bookshelfActivity.authorText.setVisibility(0);
					bookshelfActivity = (BookshelfActivity) this.activity;
					bookshelfActivity.statusText.setVisibility(0);
					bookshelfActivity = (BookshelfActivity) this.activity;
					bookshelfActivity.priceText.setVisibility(8);
					bookshelfActivity = (BookshelfActivity) this.activity;
					bookshelfActivity.chargeContainer.setBackgroundResource(2130837657);
					// The stored page is zero-based and is shown one-based. A non-numeric page
					// makes parseInt throw.
					int parseInt = Integer.parseInt(pageNum) + 1;
					float f = activity.getResources().getDisplayMetrics().density;
					int maxWidth = (int) (155.0f * f);
					int i = (int) (100.0f * f);
					// Each extra digit narrows the chapter name and widens the page label by 10
					// dp. At density 2.0, page 5 gives 256 and 140 px, and page 50 gives 236 and
					// 160 px.
					if (parseInt <= 9) {
						maxWidth = (int) (128.0f * f);
						i = (int) (70.0f * f);
					} else if (parseInt > 9 && parseInt <= 99) {
						maxWidth = (int) (118.0f * f);
						i = (int) (80.0f * f);
					} else if (parseInt > 99 && parseInt <= 999) {
						maxWidth = (int) (108.0f * f);
						i = (int) (90.0f * f);
					} else if (parseInt > 999) {
						maxWidth = (int) (98.0f * f);
						i = (int) (100.0f * f);
					}
					BookshelfActivity bookshelfActivity2 = (BookshelfActivity) this.activity;
					bookshelfActivity2.authorText.setMaxWidth(maxWidth);
					bookshelfActivity2 = (BookshelfActivity) this.activity;
					bookshelfActivity2.statusText.setMinWidth(i);
					String stringBuilder = new StringBuilder(" 第 ").append(parseInt).append(" 页").toString();
					bookshelfActivity = (BookshelfActivity) this.activity;
					bookshelfActivity.authorText.setText(chapterName);
					bookshelfActivity = (BookshelfActivity) this.activity;
					bookshelfActivity.statusText.setText(stringBuilder);
					bookshelfActivity = (BookshelfActivity) this.activity;
					bookshelfActivity.chargeContainer.setOnClickListener(new DownloadClickListener(this, chapterId, image, pageNum, chapterName));
					cursor.close();
					bookmarkSaver.close();
					return true;
				}
			}
			cursor.close();
			bookmarkSaver.close();
		}
		BookshelfActivity bookshelfActivity3 = ((BookshelfActivity) this.activity);
		bookshelfActivity3.authorText.setVisibility(8);
		bookshelfActivity3 = ((BookshelfActivity) this.activity);
		bookshelfActivity3.statusText.setVisibility(8);
		bookshelfActivity3 = ((BookshelfActivity) this.activity);
		bookshelfActivity3.priceText.setVisibility(0);
		bookshelfActivity3 = ((BookshelfActivity) this.activity);
		bookshelfActivity3.chargeContainer.setOnClickListener(null);
		bookshelfActivity3 = ((BookshelfActivity) this.activity);
		bookshelfActivity3.chargeContainer.setBackgroundResource(2130837535);
		return false;
	}

	/**
	 * Refills the static chapterList with one map per chapter row of the current book. It is
	 * emptied even when userId is null.
	 */
	public void loadChapterList() {
		if (chapterList == null) {
			chapterList = new ArrayList();
		} else {
			chapterList.clear();
		}
		if (AppConfig.userId != null) {
			PurchaseStore chapterDao = new PurchaseStore(activity);
			Cursor cursor = chapterDao.queryByContent(AppConfig.comicId, AppConfig.userId);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String chapterId = cursor.getString(cursor.getColumnIndex("chapterId"));
					HashMap hashMap = new HashMap();
					hashMap.put("chapterId", chapterId);
					chapterList.add(hashMap);
				}
				cursor.close();
			}
			chapterDao.close();
		}
	}



	final void dismissProgress() {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	final void showToast(String message){
		Toast.makeText(activity, message,Toast.LENGTH_SHORT).show();
	}
	
}
