/*
 * Opens the comic player for a chapter, either straight from a known link or after a
 * REQUEST_AUTHORIZE call to the portal server whose answer goes to ShelfResultCallback. It also
 * handles what comes back from the player and login screens. The entry points build a PlayInfo and
 * then call launchPlayer or sendRequest. The static flags BookshelfActivity.resultHandled and
 * backPressed work as a guard: the entry points return early while a flag is set, and
 * onActivityResult, hideProgress, playDirect and ProgressCancelListener clear them. currentRequest
 * always holds the last request built and is resent after LOGIN_FOR_RETRY.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.brimenia.BookshelfActivity;
import com.brimenia.ComiclivePlayerActivity;
import com.brimenia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PlaybackLauncher {
	/** Request types: each names its answer in ShelfResultCallback. */
	public static final int REQUEST_CHAPTERS = 11;
	public static final int REQUEST_AUTHORIZE = 23;
	public static final int REQUEST_ORDER = 25;
	public static final int REQUEST_CHAPTER_PAGE = 26;
	public static final int REQUEST_SUBSCRIPTIONS = 27;
	public static final int REQUEST_RECOMMENDED = 28;
	public static final int REQUEST_ADS = 29;
	/** Codes of the activities started for a result. */
	public static final int LOGIN_FOR_ORDER = 101;
	public static final int PLAY_CHAPTER = 102;
	public static final int LOGIN_FOR_RETRY = 103;

	public boolean failureReported = false;
	/**
	 * Receives message 37 from startPlayback and message 2 after the read bar is refreshed.
	 */
	public final Handler handler = new ShelfHandler(this);

	/**
	 * Copied into the image field of every PlayInfo built by playOrRequest and onActivityResult.
	 */
	public static String imageUrl = null;
	private ProgressDialog progressDialog;

	/**
	 * Static and shared by all launchers. While true, loading dialogs are suppressed and failures
	 * go to the download callback instead of a toast; a return from the player resets it.
	 */
	public static boolean fromDownload = false;
	BookshelfActivity bookshelf;
	public Activity activity;
	public AlertDialog dialog;

	PlaybackPresenter presenter;
	ContentHolder currentRequest;
	/**
	 * Request whose content is ordered once a LOGIN_FOR_ORDER login succeeds.
	 */
	ContentHolder savedRequest;
	/**
	 * contentCode and productId go into every order; productId is also sent to the player.
	 */
	String contentCode = null;
	String productId = null;
	int mode = 1;
	PlayInfo playInfo;
	/**
	 * Download callback from the last playOrRequest call, null otherwise; handleFailure marks it
	 * state 4.
	 */
	PlaybackCallback callback;
	/**
	 * Static list of maps with one chapterId key each, rebuilt by loadChapterList.
	 */
	public static ArrayList chapterList = null;

	/**
	 * bookshelf stays null unless the activity is a BookshelfActivity.
	 */
	public PlaybackLauncher(Activity activity, PlaybackPresenter presenter) {
		this.activity = activity;
		if(activity instanceof BookshelfActivity){
			bookshelf =  (BookshelfActivity)activity;
		}
		this.presenter = presenter;
	}

	/**
	 * Plays the bundled chapter at once when chapterIdExtra equals AppConfig.contentId and the
	 * call is not from a download; otherwise it sends an authorization request with a loading
	 * dialog. chapterIdExtra must be non-null.
	 */
	public void startPlayback(String selectedCount, String chapterNameExtra, String chapterIdExtra, String extraInfo, String imageUrlExtra, String contentNameExtra, boolean fromDownload, int chapterStatus) {
		// The flag stays set after this call until onActivityResult, hideProgress or a cancelled
		// dialog clears it, so repeated taps are ignored.
		if (BookshelfActivity.resultHandled) {
			return;
		} else {
			BookshelfActivity.resultHandled = true;
		}
		// Writes the static field, so the choice affects every launcher.
		this.fromDownload = fromDownload;
		String selectedPageCount = selectedCount == null ? "0" : selectedCount;
		// AppConfig is reloaded from info.xml before its comicId, contentId and names are read
		// below.
		ClientUtils.loadConfig(this.activity, "info.xml");
		PlayInfo playInfo;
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
			// AppConfig.isDownloading is set here, and playOrRequest gets no link and no callback,
			// so it goes through requestData.
			handler.sendEmptyMessage(37);
			AppConfig.isDownloading = true;
			playOrRequest(contentNameExtra, chapterIdExtra, chapterNameExtra, selectedPageCount, false, null, extraInfo, null, chapterStatus);
		}
	}

	/**
	 * The player's result comes back to onActivityResult under PLAY_CHAPTER.
	 */
	public void launchPlayer(PlayInfo playInfo) {

		// These extra keys are what the player activity receives; productId comes from this
		// launcher rather than from playInfo.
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
		activity.startActivityForResult(startIntent, PLAY_CHAPTER);
	}

	/**
	 * Launches a chapter whose file path is already known; the guard is released straight after,
	 * because startActivityForResult returns without waiting for the player.
	 */
	public void playDirect(String contentName, String chapterId, String chapterName, String pageNum, String link, int downState) {

		if (BookshelfActivity.resultHandled) {
			return;
		} else {
			BookshelfActivity.resultHandled = true;
		}

		String safePageNum = pageNum == null ? "0" : pageNum;
		playOrRequest(contentName, chapterId, chapterName, safePageNum, true, link, null, null, downState);
		BookshelfActivity.resultHandled = false;
	}

	/**
	 * Does nothing while BookshelfActivity.backPressed is set. A direct call launches with link.
	 * Otherwise link is null and an authorization request (REQUEST_AUTHORIZE) is sent, without a loading
	 * dialog when a download callback is given.
	 */
	public void playOrRequest(String contentName, String chapterId, String chapterName, String pageNum, boolean direct, String link, String extra, PlaybackCallback downloadCallback, int downState) {
		if(BookshelfActivity.backPressed){
			return;
		}
		// Replaced on every call, so a non-download call clears an earlier download callback.
		callback = downloadCallback;
		pageNum = pageNum == null ? "0" : pageNum;
		PlayInfo playInfo = new PlayInfo();
		// A null chapterId becomes an empty objectId, which sendRequest appends as an empty
		// objectID value.
		TextNode authRequest = new TextNode(new ContentHolder());
		authRequest.objectId = chapterId == null ? "" : chapterId;
		authRequest.language = "cn";
		playInfo.comicId = AppConfig.comicId;
		playInfo.contentId = AppConfig.comicId;
		playInfo.contentName = contentName;
		playInfo.chapterId = authRequest.objectId;
		playInfo.chapterName = chapterName;
		playInfo.image = imageUrl;
		playInfo.pageNum = pageNum;
		playInfo.playWay = "2";
		playInfo.extra = extra;
		playInfo.downState = downState;
		// The PlayInfo becomes the request content; placeOrder later copies it with getContent.
		authRequest.setContent(playInfo);
		// Set even for a direct launch; sendRequest sets it again on the request path.
		currentRequest = authRequest;
		if (direct) {
			playInfo.link = link;
			launchPlayer(playInfo);
		} else {
			playInfo.link = null;
			if (downloadCallback != null) {
				// Setting the static flag keeps showLoading silent and routes any failure to
				// downloadCallback.
				fromDownload = true;
				sendRequest(REQUEST_AUTHORIZE, 0, authRequest);
			} else {
				requestData(authRequest);
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PLAY_CHAPTER) {
			// 从播放界面返回
			if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
				fromDownload = false;
				ClientUtils.loadConfig(activity.getApplicationContext(), "info.xml");
				// updateReadBar casts to BookshelfActivity, so it runs only for that activity.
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
					// The player asked to stay on the bundled chapter, so it is relaunched at the
					// returned page with playWay "1".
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
					// The player named another chapter. Both flags are set to block other entry
					// points until the request finishes or its dialog is cancelled.
					if (categoryId != null && chapterNameExtra != null) {
						BookshelfActivity.resultHandled = true;
						BookshelfActivity.backPressed = true;
						// 获取缓存下章节的存储地址
						String downLinkUrl = CacheStorage.getDmhFilePath(AppConfig.comicId, categoryId);
						// No stored file path for this chapter, so playback needs authorization.
						if (downLinkUrl == null) {
							// 缓存为空
							TextNode authRequest = new TextNode(new ContentHolder());
							authRequest.objectId = categoryId == null ? "" : categoryId;
							authRequest.language = "cn";
							PlayInfo straightPlayInfo = new PlayInfo();
							straightPlayInfo.comicId = AppConfig.comicId;
							straightPlayInfo.contentId = AppConfig.comicId;
							straightPlayInfo.contentName = AppConfig.contentName;
							straightPlayInfo.chapterId = authRequest.objectId;
							straightPlayInfo.chapterName = chapterNameExtra;
							straightPlayInfo.link = null;
							straightPlayInfo.image = imageUrl;
							straightPlayInfo.pageNum = selectedPageCount;
							straightPlayInfo.playWay = "2";
							authRequest.setContent(straightPlayInfo);
							currentRequest = authRequest;
							requestData(authRequest);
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

								// playDirect and playOrRequest return early while either flag is
								// set, so both are cleared for the call and restored afterwards.
								BookshelfActivity.resultHandled = false;
								BookshelfActivity.backPressed = false;
								playDirect(AppConfig.contentName, categoryId, chapterNameExtra, selectedPageCount, downLinkUrl, downState);
								BookshelfActivity.resultHandled = true;
								BookshelfActivity.backPressed = true;
							} else {
								// Either the file is missing or its download is unfinished, so the
								// chapter is requested like the no-path case.
								TextNode authRequest = new TextNode(new ContentHolder());
								authRequest.objectId = categoryId == null ? "" : categoryId;
								authRequest.language = "cn";
								PlayInfo playInfo2 = new PlayInfo();
								playInfo2.comicId = AppConfig.comicId;
								playInfo2.contentId = AppConfig.comicId;
								playInfo2.contentName = AppConfig.contentName;
								playInfo2.chapterId = authRequest.objectId;
								playInfo2.chapterName = chapterNameExtra;
								playInfo2.link = null;
								playInfo2.image = imageUrl;
								playInfo2.pageNum = selectedPageCount;
								playInfo2.playWay = "2";
								authRequest.setContent(playInfo2);
								currentRequest = authRequest;
								requestData(authRequest);
							}
							cursor.close();
							downloadDbHelper.close();
						}
					}
				}
			}
		} else if (requestCode == LOGIN_FOR_ORDER) {
			if (resultCode == Activity.RESULT_OK) {
				// RecordStore mode 4 supplies the phone value for the order.
				RecordStore bookmarkSaver = new RecordStore(activity.getApplicationContext(), 4);
				// After the login succeeds, places an order with the stored phone value for
				// savedRequest.
				placeOrder(bookmarkSaver.getFirstValue(RecordStore.phoneColumn), savedRequest);
				bookmarkSaver.close();
			}
		} else if (requestCode == LOGIN_FOR_RETRY && resultCode == Activity.RESULT_OK) {
			// A successful login resends the last request built.
			requestData(currentRequest);
		}
	}

	/**
	 * Always sends REQUEST_AUTHORIZE with cacheMode 0, whatever type the request is; the dialog is
	 * skipped in download mode.
	 */
	private void requestData(ContentHolder request) {
		if (!fromDownload) {
			String tip = "正在请求数据...";
			showLoading(tip, true, true, false, false);
		}

		sendRequest(REQUEST_AUTHORIZE, 0, request);

	}

	/**
	 * Outside download mode the old reference is dropped and a fresh dialog is built; in download
	 * mode an existing dialog is reused with a new message. Cancel resets the guard flags and
	 * shuts down RequestManager, the key listener swallows the search key, and dismissal may
	 * notify the bookshelf.
	 */
	public void showLoading(String text, boolean ignoredFlag, boolean cancelable, boolean restoreSelection, boolean notifyOnDismiss) {
		if (!fromDownload) {

			progressDialog = null;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setOnCancelListener(new ProgressCancelListener(this, restoreSelection));
			progressDialog.setOnKeyListener(new ProgressKeyListener(this));
			// Touching outside never cancels; only the back key can, and only when cancelable is
			// true.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(cancelable);
			progressDialog.setOnDismissListener(new ProgressDismissListener(this, notifyOnDismiss));
		}
		progressDialog.setMessage(text);
		progressDialog.show();
	}

	/**
	 * Stores the request as currentRequest, builds the endpoint URL for its code, and hands it to
	 * RequestManager with results going to ShelfResultCallback. Types outside the switch add no
	 * URL text.
	 */
	public void sendRequest(int type, int cacheMode, ContentHolder request) {
		currentRequest = request;


		StringBuffer stringBuffer = new StringBuffer();

		// 仅分类请求(11)带上分类ID，其余为null
		String loadKey;
		int matchType;
		switch (type) {
			case REQUEST_CHAPTERS:
			case REQUEST_CHAPTER_PAGE:
				// For these two, request must be a LinkNode. Null fields are sent as
				// empty parameter values.
				LinkNode categoryRequest = (LinkNode) request;
				// Values are appended without URL encoding. For example, categoryId "12", pageSize
				// null and pageNum "1" give
				// rescontent?categoryId=12&pageSize=&pageNum=1&matchType= followed by the platform
				// id.
				stringBuffer.append("http://203.0.113.20:9595/portal/services/category/rescontent?");
				stringBuffer.append("categoryId=");
				String queryValue = categoryRequest.categoryId;
				if (queryValue == null) {

					queryValue = "";
				}
				stringBuffer.append(queryValue);
				stringBuffer.append("&pageSize=");
				queryValue = categoryRequest.pageSize;
				if (queryValue == null) {
					queryValue = "";
				}
				stringBuffer.append(queryValue);
				stringBuffer.append("&pageNum=");
				queryValue = categoryRequest.pageNum;
				if (queryValue == null) {
					queryValue = "";
				}
				stringBuffer.append(queryValue);
				// The platform id from ClientUtils is sent as matchType by the category,
				// authorization and order requests.
				matchType = ClientUtils.getPlatformId(activity.getApplicationContext());
				stringBuffer.append("&matchType=");
				stringBuffer.append(matchType);
				// Only REQUEST_CHAPTERS passes its category ID as the load key. Every other type
				// passes null.
				loadKey = type == REQUEST_CHAPTER_PAGE ? null : categoryRequest.categoryId;
				break;
			case REQUEST_AUTHORIZE:
				// 鉴权
				TextNode authSubRequest = (TextNode) request;
				stringBuffer.append("http://203.0.113.20:9595/portal/services/orderSub/authsub?");
				stringBuffer.append("&objectID=");
				String objectId = authSubRequest.objectId;
				if (objectId == null) {
					objectId = "";
				}
				stringBuffer.append(objectId);
				stringBuffer.append("&language=");
				stringBuffer.append("cn");
				stringBuffer.append("&objectType=");
				stringBuffer.append("1");
				matchType = ClientUtils.getPlatformId(activity.getApplicationContext());
				stringBuffer.append("&matchType=");
				stringBuffer.append(matchType);
				loadKey = null;
				break;
			case REQUEST_ORDER:
				// 预订购
				ImageNode orderRequest = (ImageNode) request;
				stringBuffer.append("http://203.0.113.20:9595/portal/services/order/spr?");
				stringBuffer.append("contentCode=");
				String orderValue = orderRequest.contentCode;
				if (orderValue == null) {
					orderValue = "";
				}
				stringBuffer.append(orderValue);

				stringBuffer.append("&productID=");
				// productID is taken from this launcher's field, not from the ImageNode.
				orderValue = productId;
				if (orderValue == null) {
					orderValue = "";
				}
				stringBuffer.append(orderValue);
				matchType = ClientUtils.getPlatformId(activity.getApplicationContext());
				stringBuffer.append("&matchType=");
				stringBuffer.append(matchType);
				loadKey = null;
				break;
			case REQUEST_SUBSCRIPTIONS:
				// Subscriptions, recommendations and ads send fixed URLs with no values from the
				// request.
				stringBuffer.append("http://203.0.113.20:9595/portal/services/subscriptionx/listx?");
				stringBuffer.append("actionType=");

				stringBuffer.append("1");
				loadKey = null;
				break;
			case REQUEST_RECOMMENDED:
				stringBuffer.append("http://203.0.113.20:9595/portal/services/worksrecommendedx/listx");
				loadKey = null;
				break;
			case REQUEST_ADS:
				stringBuffer.append("http://203.0.113.20:9595/portal/services/advertisementx/listx");
				loadKey = null;
				break;
			default:
				loadKey = null;
				break;
		}
		// The callback carries the type and the request, so the answer is matched to what was
		// asked. cacheMode is 0 from requestData and 1 from placeOrder.
		ApiRequest apiRequest = new ApiRequest(stringBuffer.toString(), null, new ShelfResultCallback(this, type, request), type, cacheMode, true);
		boolean paramFlag;
		int paramMode;
		// Category requests use mode 1 without the flag. Authorization and order use mode 0
		// with the flag, and everything else uses mode 0 without it.
		switch (type) {
			case REQUEST_CHAPTERS:
			case REQUEST_CHAPTER_PAGE:
				paramFlag = false;
				paramMode = 1;
				break;
			case REQUEST_AUTHORIZE:
			case REQUEST_ORDER:
				paramFlag = true;
				paramMode = 0;
				break;
			default:
				paramFlag = false;
				paramMode = 0;
				break;
		}
		ClientUtils.addClientParams(activity, apiRequest, paramMode, paramFlag);
		// Only REQUEST_CHAPTERS passes a non-null key here.
		RequestManager.getInstance(activity).load(apiRequest, loadKey, true, false, true);
	}

	/**
	 * Clears resultHandled only when a dialog was actually showing, so a call with no visible
	 * dialog leaves the guard set.
	 */
	void hideProgress(boolean show) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			BookshelfActivity.resultHandled = false;
		}
	}

	/**
	 * Download mode marks the callback with state 4 and reports it to the presenter. Otherwise a
	 * toast tells the user to check the network settings for failure types 1 and 2, or to try
	 * again later for any other type.
	 */
	void handleFailure(int type) {
		if (fromDownload) {
			if (callback != null) {
				callback.setState(4);
				presenter.onTaskFinished(callback);
			}
		} else {
			String message;
			if (type == 2 || type == 1) {
				message = "网络连接异常,请检查手机的网络设置";
			} else {
				message = "网络连接异常,请稍后重试";
			}
			Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * request must be non-null. The order carries this launcher's productId and contentCode and is
	 * sent as REQUEST_ORDER.
	 */
	final void placeOrder(String phoneNumber, ContentHolder request) {
		ImageNode orderRequest = new ImageNode(new ContentHolder());
		orderRequest.productId = productId;
		orderRequest.contentCode = contentCode;
		// The order carries the PlayInfo of the request it replaces, plus this launcher's
		// productId and contentCode.
		orderRequest.content = request.getContent();
		// This dialog cannot be cancelled, so the user cannot abort the order while it runs.
		showLoading("正在处理订购请求，请稍候...", false, false, false, false);
		sendRequest(REQUEST_ORDER, 1, orderRequest);
	}

	/**
	 * Shows the bookmark for bookId on the read bar and returns true; with no id, no row or an
	 * incomplete row, it shows the start state and returns false. The activity must be a
	 * BookshelfActivity.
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
				// chapterName, pageNum and link must be present; image and chapterId may be null.
				if (!(chapterName == null || pageNum == null || link == null)) {
					BookshelfActivity bookshelfActivity = (BookshelfActivity) this.activity;
					bookshelfActivity.readChapterText.setVisibility(View.VISIBLE);
					bookshelfActivity.readPageText.setVisibility(View.VISIBLE);
					bookshelfActivity.readStartText.setVisibility(View.GONE);
					bookshelfActivity.readBar.setBackgroundResource(R.drawable.readbar_bookmark_bg);
					// The stored page is zero-based; a pagenum that is not numeric throws
					// NumberFormatException.
					int pageNumber = Integer.parseInt(pageNum) + 1;
					float density = activity.getResources().getDisplayMetrics().density;
					int maxWidth = (int) (155.0f * density);
					int minWidth = (int) (100.0f * density);
					// Widths depend on the number of digits. For example, pagenum "41" gives page
					// 42, a maximum of 118 dp and a minimum of 80 dp; at density 2.0 these become
					// 236 and 160 px.
					if (pageNumber <= 9) {
						maxWidth = (int) (128.0f * density);
						minWidth = (int) (70.0f * density);
					} else if (pageNumber > 9 && pageNumber <= 99) {
						maxWidth = (int) (118.0f * density);
						minWidth = (int) (80.0f * density);
					} else if (pageNumber > 99 && pageNumber <= 999) {
						maxWidth = (int) (108.0f * density);
						minWidth = (int) (90.0f * density);
					} else if (pageNumber > 999) {
						maxWidth = (int) (98.0f * density);
						minWidth = (int) (100.0f * density);
					}
					bookshelfActivity.readChapterText.setMaxWidth(maxWidth);
					bookshelfActivity.readPageText.setMinWidth(minWidth);
					bookshelfActivity.readChapterText.setText(chapterName);
					bookshelfActivity.readPageText.setText(" 第 " + pageNumber + " 页");
					// Tapping the bar reopens the bookmarked chapter at the stored zero-based
					// page.
					bookshelfActivity.readBar.setOnClickListener(new DownloadClickListener(this, chapterId, image, pageNum, chapterName));
					cursor.close();
					bookmarkSaver.close();
					return true;
				}
			}
			cursor.close();
			bookmarkSaver.close();
		}
		// Fallback state: the start text is shown and the click is removed.
		BookshelfActivity bookshelfActivity = (BookshelfActivity) this.activity;
		bookshelfActivity.readChapterText.setVisibility(View.GONE);
		bookshelfActivity.readPageText.setVisibility(View.GONE);
		bookshelfActivity.readStartText.setVisibility(View.VISIBLE);
		bookshelfActivity.readBar.setOnClickListener(null);
		bookshelfActivity.readBar.setBackgroundResource(R.drawable.readbar_bg);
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
			// Each row adds one map; duplicate chapter ids are kept as separate entries.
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



	/**
	 * Unlike hideProgress, this leaves BookshelfActivity.resultHandled untouched.
	 */
	final void dismissProgress() {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	final void showToast(String message){
		Toast.makeText(activity, message,Toast.LENGTH_SHORT).show();
	}
	
}
