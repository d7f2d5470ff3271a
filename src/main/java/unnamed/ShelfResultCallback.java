package unnamed;

import android.os.Message;

import com.brimenia.R;

final class ShelfResultCallback implements ItemActionListener {
	private final PlaybackLauncher shelf;
	private final int type;
	private final ContentHolder data;
	
	ShelfResultCallback(PlaybackLauncher b, int a, ContentHolder d) {this.shelf = b; this.type = a; this.data = d;}
	
	@Override
	public void onItemRemoved(Object data) {
		if(data == null) return;
		Message msg;
		switch(this.type) {				
		case 11:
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
		case 23:
			if(data instanceof TaskInfo) {
				TaskInfo info = (TaskInfo)data;
				shelf.productId = info.description;
				
				if(info.title == null || "1001".equals(info.title)) {
					shelf.hideProgress(false);
					shelf.handler.sendEmptyMessage(24);
				} else if(info.id != null) {
					shelf.playInfo = this.data.getContent();
					PurchaseStore store = new PurchaseStore(shelf.activity);
					store.insertIfAbsent(shelf.playInfo.chapterId, shelf.playInfo.contentId, AppConfig.userId);
					store.close();
					shelf.dismissProgress();
					if(PlaybackLauncher.fromDownload) {
						shelf.callback.downloadUrl = info.id;
						shelf.presenter.persistTask(shelf.callback, "");
						shelf.callback.startDownload(true);
						return;
					}
					shelf.hideProgress(false);
					msg = new Message();
					msg.what = 10;
					shelf.playInfo.link = info.id;
					msg.obj = shelf.playInfo;
					shelf.handler.sendMessage(msg);
				} else if(info.description != null && info.lastUpdate != null
						&& info.title != null) {
					shelf.hideProgress(false);
					info.setExtra(this.data);
					msg = new Message();
					msg.what = 11;
					msg.obj = data;
					shelf.handler.sendMessage(msg);
				} else shelf.handler.sendEmptyMessage(12);
			} else shelf.handler.sendEmptyMessage(19);
			break;
		case 25:
			shelf.hideProgress(false);
			if(data instanceof ApiResult) {
				ApiResult result = (ApiResult)data;
				if(result.message != null && result.code != null) {
					msg = new Message();
					msg.what = 13;
					PlayInfo bookInfo = this.data.getContent();
					bookInfo.link = result.code;
					msg.obj = bookInfo;
					if("000000".equals(result.message)) {
						msg.arg1 = R.string.tips61_bookshelf;
						shelf.handler.sendMessage(msg); 
					} else if("500031".equals(result.message)) {
						msg.arg1 = R.string.tips62_bookshelf;
						shelf.handler.sendMessage(msg); 
					} else if("500056".equals(result.message)) {
						msg.arg1 = R.string.tips63_bookshelf;
						shelf.handler.sendMessage(msg);
					} else shelf.handler.sendEmptyMessage(14);
				} else shelf.handler.sendEmptyMessage(19);
			} else shelf.handler.sendEmptyMessage(19);
			break;
		case 26:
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
		case 27:
			if(data instanceof EpisodeGroup) {
				msg = new Message();
				msg.what = 26;
				msg.obj = data;
				shelf.handler.sendMessage(msg);
			} else {
				msg = new Message();
				msg.what = 27;
				msg.obj = "数据返回失败";
				shelf.handler.sendMessage(msg);
			}
			break;
		case 28:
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
		case 29:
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
	public void onItemSelected(Object item) {
		if(item instanceof HttpRequest) {
			ClientUtils.setUserId(ClientUtils.getParamString((HttpRequest)item, "userID"));
		}
	}

	@Override
	public void onItemChanged(Object data, int message) {
		switch(this.type) {
		case 11:
			if(message != 6) {
				shelf.handler.sendEmptyMessage(15);
				Message msg = shelf.handler.obtainMessage(21);
				msg.arg1 = message;
				shelf.handler.sendMessage(msg);
			}
			break;
		case 23:
			if(message != 6) {
				shelf.handler.sendEmptyMessage(15);
				Message msg = shelf.handler.obtainMessage(20);
				msg.arg1 = message;
				shelf.handler.sendMessage(msg);
			}
			break;
		case 25:
			if(message != 6) {
				shelf.handler.sendEmptyMessage(15);
				Message msg = shelf.handler.obtainMessage(23);
				msg.arg1 = message;
				shelf.handler.sendMessage(msg);
			}
			break;
		case 26:
			if(message != 6) {
				shelf.handler.sendEmptyMessage(15);
				Message msg = shelf.handler.obtainMessage(22);
				msg.arg1 = message;
				shelf.handler.sendMessage(msg);
			}
			break;
		}
	}
}
