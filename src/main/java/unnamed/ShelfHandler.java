/*
 * Dispatches the numbered messages posted by ShelfResultCallback and the click listeners. Each
 * case updates views, shows a toast or dialog, or starts playback, a download or a follow-up
 * request through the shared PlaybackLauncher. Some cases chain further messages: 37 posts 34, 35
 * and 25, and 5 posts 1 after 100 ms. Cases 5, 18, 22 and 26 cast launcher.activity to
 * BookshelfActivity directly, so they must only arrive for a bookshelf launcher.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.brimenia.BookshelfActivity;
import com.brimenia.R;

final class ShelfHandler extends Handler {
	final PlaybackLauncher launcher;
	
	ShelfHandler(PlaybackLauncher launcher) {this.launcher = launcher;}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what) {
		// Messages 7 and 711 carry an ImageView whose tag holds a loaded Drawable. Message 7 sets
		// it as the image and 711 as the background; a tag of any other type leaves the view
		// unchanged.
		case 7: {
			ImageView view = (ImageView)msg.obj;
			Object image = view.getTag();
			if(image != null && image instanceof Drawable) {
				view.setImageDrawable((Drawable)image);
			}
			break;
		}
		case 711:
			ImageView iView = (ImageView)msg.obj;
			Object bg = iView.getTag();
			if(bg != null && bg instanceof Drawable) {
				iView.setBackgroundDrawable((Drawable)bg);
			}
			break;
		case 11:
			TaskInfo info = (TaskInfo)msg.obj;
			// rentFee is in hundredths, so "150" shows as 1.5 in the prompt. A non-numeric fee
			// throws NumberFormatException.
			float price = Float.parseFloat(info.rentFee) / 100;
			AlertDialog.Builder builder = new AlertDialog.Builder(launcher.activity);
			builder.setIcon(R.drawable.icon_small);
			builder.setTitle("提示");
			builder.setMessage("本集漫画" + price + "元,确认订购 ?");
			builder.setPositiveButton("订购", new PurchaseClickListener(this, info));
			builder.setNegativeButton("取消", new ClearTaskClickListener(this));
			AlertDialog dialog = builder.create();
			// Touches outside the dialog do not close it, so one of the two buttons must be
			// chosen.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;		
		case 13:
			// Successful order: the chapter is recorded in PurchaseStore for the current user. If
			// PlaybackLauncher.fromDownload is set, it goes to the download callback; otherwise it
			// is played and a toast shows the string resource in arg1.
			PlayInfo tempInfo = (PlayInfo)msg.obj;
			PurchaseStore store = new PurchaseStore(launcher.activity);
			store.insertIfAbsent(tempInfo.chapterId, tempInfo.contentId, AppConfig.userId);
			store.close();
			launcher.dismissProgress();
			if(PlaybackLauncher.fromDownload) {
				launcher.callback.downloadUrl = tempInfo.link;
				launcher.presenter.persistTask(launcher.callback, "");
				launcher.callback.startDownload(true);
				// return rather than break, so the download path shows no toast.
				return;
			}
			launcher.launchPlayer(tempInfo);
			String tips = launcher.activity.getResources().getString(msg.arg1);
			Toast.makeText(launcher.activity.getApplicationContext(), tips, Toast.LENGTH_SHORT).show();
			break;
		case 14: // 订购异常
			tips = launcher.activity.getResources().getString(R.string.tips64_bookshelf);
			Toast.makeText(launcher.activity.getApplicationContext(), tips, Toast.LENGTH_SHORT).show();
			break;
		case 12:
		case 19:
			Toast.makeText(launcher.activity.getApplicationContext(), "网络连接异常,请稍后重试", 
					Toast.LENGTH_SHORT).show();
			break;
		case 15:
		case 8:
			launcher.hideProgress(false);
			break;
		case 9: // 正在请求数据,稍候...
			launcher.showLoading("正在请求数据,稍候...", true, true, true, false);
			break;
		case 10:
			launcher.launchPlayer((PlayInfo)msg.obj);
			break;
		case 20:
		case 21:
		case 23:
			// arg1 carries the failure reason from ShelfResultCallback.onFailure.
			launcher.handleFailure(msg.arg1);
			break;
		case 25:
			// Skipped once LoginCallback has set userIdFetched. pageSize is 100 only for a
			// BookshelfActivity and is otherwise left empty, which gives "pageSize=&pageNum=1".
			if(!AppConfig.userIdFetched) {
				ClientUtils.loadConfig(launcher.activity.getApplicationContext(), "info.xml");
				StringBuffer url = new StringBuffer();
				url.append("http://203.0.113.20:9595/catalog/services/category/rescontent?");
				url.append("categoryId=");
				url.append(AppConfig.comicId);
				url.append("&pageSize=");
				if(launcher.activity instanceof BookshelfActivity)
					url.append(100);
				url.append("&pageNum=1");
				int type = ClientUtils.getPlatformId(launcher.activity.getApplicationContext());
				url.append("&matchType=" + type);
				ApiRequest request = new ApiRequest(url.toString(), null, 
						new LoginCallback(this), PlaybackLauncher.REQUEST_CHAPTERS, 2, true);
				request.tag = AppConfig.comicId;
				ClientUtils.addClientParams(launcher.activity.getApplicationContext(), request, 1, false);
				RequestManager.getInstance(launcher.activity.getApplicationContext()).retry(request, null);
			}
			break;
		case 37:
			launcher.handler.sendEmptyMessage(34);
			launcher.handler.sendEmptyMessage(35);
			launcher.handler.sendEmptyMessage(25);
			break;
		case 17:
			// selectedCount first follows pageIndex. A null or chapterless detail steps both back
			// one, never below 0, reselects that spinner entry and reports failure 0. For example,
			// pageIndex 3 with no chapters becomes 2.
			if(launcher.activity instanceof BookshelfActivity) {
				BookshelfActivity bookshelf = (BookshelfActivity)launcher.activity;
				bookshelf.selectedCount = bookshelf.pageIndex;
				BookDetail detail = (BookDetail)msg.obj;
				if(detail == null || detail.chapters.size() == 0) {
					int index = bookshelf.pageIndex - 1;
					if(index < 0) index = 0;
					bookshelf.selectedCount = index;
					bookshelf.pageIndex = index;
					bookshelf.chapterSpinner.setSelection(index);
					launcher.handleFailure(0);
				} else bookshelf.showBookDetail(detail);
			}
			break;
		case 18:
		case 22:
			BookshelfActivity bookshelf = (BookshelfActivity)launcher.activity;
			// Puts the spinner back on selectedCount, which message 17 updates, before reporting
			// the failure.
			bookshelf.chapterSpinner.setSelection(bookshelf.selectedCount);
			launcher.handleFailure(msg.arg1); break;
		case 27: // 错误信息
			Toast.makeText(launcher.activity.getApplicationContext(), (CharSequence)msg.obj, Toast.LENGTH_SHORT).show();
			break;
		case 5: // 直接打开书籍
			launcher.hideProgress(false);
			if(msg.obj instanceof BookDetail) {
				BookDetail detail = (BookDetail)msg.obj;
				((BookshelfActivity)launcher.activity).loadBookContent(detail);
				if(launcher.bookshelf != null) launcher.bookshelf.refresh();
			}
			// Posted even when obj is not a BookDetail.
			launcher.handler.sendEmptyMessageDelayed(1, 100);
			break;			
		case 26:
			if(msg.obj instanceof EpisodeGroup) {
				EpisodeGroup group = (EpisodeGroup)msg.obj;
				((BookshelfActivity)launcher.activity).onBookListLoaded(group);
			}
			break;
		case 24: // 调出登录指引
			builder = new AlertDialog.Builder(launcher.activity);
			builder.setIcon(R.drawable.icon_small)
			.setTitle(R.string.title49_bookshelf)
			.setMessage("您还没有登录，是否现在登录 ?")
			.setPositiveButton("确定", new LoginClickListener(this))
			.setNegativeButton("取消", new ClearTaskClickListener(this));
			// Kept in launcher.dialog; its dismiss listener posts 46 to the bookshelf.
			launcher.dialog = builder.create();
			launcher.dialog.setCanceledOnTouchOutside(false);
			launcher.dialog.setOnDismissListener(new LoginDialogDismissListener(this));
			launcher.dialog.show();
			break;
		case 28:
			if(launcher.activity instanceof BookshelfActivity
					&& msg.obj instanceof NodeData) {
				// Setting the flag stops message 34 from requesting recommendations again; 29 does
				// the same for ads with message 35.
				AppConfig.recommendLoaded = true;
				NodeData data = (NodeData)msg.obj;
				((BookshelfActivity)launcher.activity).onRecommendLoaded(data);
			}
			break;
		case 29:
			if(launcher.activity instanceof BookshelfActivity
					&& msg.obj instanceof DownloadResponse) {
				AppConfig.adsLoaded = true;
				DownloadResponse data = (DownloadResponse)msg.obj;
				((BookshelfActivity)launcher.activity).onAdLoaded(data);
			}
			break;
		case 30:
			launcher.showToast("已添加到下载队列中。。。");
			launcher.dismissProgress();
			break;
		case 32:
			// failureReported suppresses this toast once and is then cleared, so the next failure
			// toasts again.
			if(!launcher.failureReported)
				launcher.showToast("添加下载任务出错了");
			launcher.failureReported = false;
			launcher.dismissProgress();
			break;
		case 33:
			if(msg.obj != null && msg.obj instanceof String) {
				tips = (String)msg.obj;
				launcher.showToast(tips);
			}
			break;
		case 34:
			if(!AppConfig.recommendLoaded)
				launcher.sendRequest(PlaybackLauncher.REQUEST_RECOMMENDED, 0, launcher.currentRequest);
			break;
		case 35:
			if(!AppConfig.adsLoaded)
				launcher.sendRequest(PlaybackLauncher.REQUEST_ADS, 0, launcher.currentRequest);
			break;
		}
	}
}
