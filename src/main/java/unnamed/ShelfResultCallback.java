/*
 * Turns the network results of one request type into ShelfHandler messages. Each instance holds
 * its request type and the ContentHolder that produced it. onResult checks the reply's class and
 * posts a success or error message for that type; a null result or an unlisted type posts nothing.
 * onStart stores the request's userID parameter through ClientUtils. onFailure posts 15 and then
 * 21, 20, 23 or 22 for the chapters, authorize, order and chapter-page types.
 */
package unnamed;

import android.os.Message;

import com.brimenia.R;

final class ShelfResultCallback implements ItemActionListener {
	private final PlaybackLauncher shelf;
	private final int type;
	private final ContentHolder request;
	
	ShelfResultCallback(PlaybackLauncher shelf, int type, ContentHolder request) {this.shelf = shelf; this.type = type; this.request = request;}
	
	@Override
	public void onResult(Object data) {
		if(data == null) return;
		Message msg;
		switch(this.type) {				
		case PlaybackLauncher.REQUEST_CHAPTERS:
			if(data instanceof BookDetail) {
				msg = new Message();
				msg.what = 5;
				msg.obj = data;
				shelf.handler.sendMessage(msg);
			} else {
				shelf.handler.sendEmptyMessage(15);
				shelf.handler.sendEmptyMessage(19);
			}
			break;
		case PlaybackLauncher.REQUEST_AUTHORIZE:
			if(data instanceof TaskInfo) {
				TaskInfo info = (TaskInfo)data;
				shelf.productId = info.productId;
				
				// Checked in order. A null or "1001" resultCode posts 24 (login prompt). A dmhUrl
				// records the purchase, then downloads or posts 10 to play. A productId, rentFee
				// and resultCode without a URL posts 11 (price dialog). Anything else posts 12.
				if(info.resultCode == null || "1001".equals(info.resultCode)) {
					shelf.hideProgress(false);
					shelf.handler.sendEmptyMessage(24);
				} else if(info.dmhUrl != null) {
					shelf.playInfo = this.request.getContent();
					PurchaseStore store = new PurchaseStore(shelf.activity);
					store.insertIfAbsent(shelf.playInfo.chapterId, shelf.playInfo.contentId, AppConfig.userId);
					store.close();
					shelf.dismissProgress();
					// The download path returns after dismissProgress, without hideProgress or
					// message 10.
					if(PlaybackLauncher.fromDownload) {
						shelf.callback.downloadUrl = info.dmhUrl;
						shelf.presenter.persistTask(shelf.callback, "");
						shelf.callback.startDownload(true);
						return;
					}
					shelf.hideProgress(false);
					msg = new Message();
					msg.what = 10;
					shelf.playInfo.link = info.dmhUrl;
					msg.obj = shelf.playInfo;
					shelf.handler.sendMessage(msg);
				} else if(info.productId != null && info.rentFee != null
						&& info.resultCode != null) {
					shelf.hideProgress(false);
					// PurchaseClickListener later copies this extra into launcher.savedRequest.
					info.setExtra(this.request);
					msg = new Message();
					msg.what = 11;
					msg.obj = data;
					shelf.handler.sendMessage(msg);
				} else shelf.handler.sendEmptyMessage(12);
			} else shelf.handler.sendEmptyMessage(19);
			break;
		case PlaybackLauncher.REQUEST_ORDER:
			shelf.hideProgress(false);
			if(data instanceof ApiResult) {
				ApiResult result = (ApiResult)data;
				if(result.resultCode != null && result.dmhUrl != null) {
					msg = new Message();
					msg.what = 13;
					PlayInfo playInfo = this.request.getContent();
					playInfo.link = result.dmhUrl;
					msg.obj = playInfo;
					// Three result codes count as success and differ only in the toast string in
					// arg1. Any other code with a URL posts 14, and a missing code or URL posts
					// 19.
					if("000000".equals(result.resultCode)) {
						msg.arg1 = R.string.tips61_bookshelf;
						shelf.handler.sendMessage(msg); 
					} else if("500031".equals(result.resultCode)) {
						msg.arg1 = R.string.tips62_bookshelf;
						shelf.handler.sendMessage(msg); 
					} else if("500056".equals(result.resultCode)) {
						msg.arg1 = R.string.tips63_bookshelf;
						shelf.handler.sendMessage(msg);
					} else shelf.handler.sendEmptyMessage(14);
				} else shelf.handler.sendEmptyMessage(19);
			} else shelf.handler.sendEmptyMessage(19);
			break;
		case PlaybackLauncher.REQUEST_CHAPTER_PAGE:
			// Posted before the type check so progress hides on both outcomes. Message 18 keeps
			// arg1 at 0, which ShelfHandler passes to handleFailure.
			shelf.handler.sendEmptyMessage(15);
			if(data instanceof BookDetail) {
				msg = new Message();
				msg.what = 17;
				msg.obj = data;
				shelf.handler.sendMessage(msg);
			} else {
				msg = new Message();
				msg.what = 18;
				shelf.handler.sendMessage(msg);
			}
			break;
		case PlaybackLauncher.REQUEST_SUBSCRIPTIONS:
			if(data instanceof EpisodeGroup) {
				msg = new Message();
				msg.what = 26;
				msg.obj = data;
				shelf.handler.sendMessage(msg);
			} else {
				msg = new Message();
				// A reply of the wrong class shows this text as a toast through message 27; the
				// recommended and ads cases do the same.
				msg.what = 27;
				msg.obj = "数据返回失败";
				shelf.handler.sendMessage(msg);
			}
			break;
		case PlaybackLauncher.REQUEST_RECOMMENDED:
			if(data instanceof NodeData) {
				msg = new Message();
				msg.what = 28;
				msg.obj = data;
				shelf.handler.sendMessage(msg);
			} else {
				msg = new Message();
				msg.what = 27;
				msg.obj = "数据返回失败";
				shelf.handler.sendMessage(msg);
			}
			break;
		case PlaybackLauncher.REQUEST_ADS:
			if(data instanceof DownloadResponse) {
				msg = new Message();
				msg.what = 29;
				msg.obj = data;
				shelf.handler.sendMessage(msg);
			} else {
				msg = new Message();
				msg.what = 27;
				msg.obj = "数据返回失败";
				shelf.handler.sendMessage(msg);
			}
			break;
		}
	}

	@Override
	public void onStart(Object request) {
		if(request instanceof HttpRequest) {
			ClientUtils.setUserId(ClientUtils.getParamString((HttpRequest)request, "userID"));
		}
	}

	@Override
	public void onFailure(Object request, int reason) {
		// Reason 6 posts nothing for any type. Other reasons hide progress with 15 and then post
		// the type's failure message, with the reason in arg1 for handleFailure. Subscription,
		// recommendation and ad failures post nothing.
		switch(this.type) {
		case PlaybackLauncher.REQUEST_CHAPTERS:
			if(reason != 6) {
				shelf.handler.sendEmptyMessage(15);
				Message msg = shelf.handler.obtainMessage(21);
				msg.arg1 = reason;
				shelf.handler.sendMessage(msg);
			}
			break;
		case PlaybackLauncher.REQUEST_AUTHORIZE:
			if(reason != 6) {
				shelf.handler.sendEmptyMessage(15);
				Message msg = shelf.handler.obtainMessage(20);
				msg.arg1 = reason;
				shelf.handler.sendMessage(msg);
			}
			break;
		case PlaybackLauncher.REQUEST_ORDER:
			if(reason != 6) {
				shelf.handler.sendEmptyMessage(15);
				Message msg = shelf.handler.obtainMessage(23);
				msg.arg1 = reason;
				shelf.handler.sendMessage(msg);
			}
			break;
		case PlaybackLauncher.REQUEST_CHAPTER_PAGE:
			if(reason != 6) {
				shelf.handler.sendEmptyMessage(15);
				Message msg = shelf.handler.obtainMessage(22);
				msg.arg1 = reason;
				shelf.handler.sendMessage(msg);
			}
			break;
		}
	}
}
