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
	final PlaybackLauncher activity;
	
	ShelfHandler(PlaybackLauncher b) {this.activity = b;}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what) {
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
			float price = Float.parseFloat(info.lastUpdate) / 100;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);
			builder.setIcon(R.drawable.icon_small);
			builder.setTitle("提示");
			builder.setMessage("本集漫画" + price + "元,确认订购 ?");
			builder.setPositiveButton("订购", new PurchaseClickListener(this, info));
			builder.setNegativeButton("取消", new ClearTaskClickListener(this));
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;		
		case 13:
			PlayInfo tempInfo = (PlayInfo)msg.obj;
			PurchaseStore store = new PurchaseStore(activity.activity);
			store.insertIfAbsent(tempInfo.chapterId, tempInfo.contentId, AppConfig.userId);
			store.close();
			activity.dismissProgress();
			if(PlaybackLauncher.fromDownload) {
				activity.callback.downloadUrl = tempInfo.link;
				activity.presenter.persistTask(activity.callback, "");
				activity.callback.startDownload(true);
				return;
			}
			activity.launchPlayer(tempInfo);
			String tips = activity.activity.getResources().getString(msg.arg1);
			Toast.makeText(activity.activity.getApplicationContext(), tips, Toast.LENGTH_SHORT).show();
			break;
		case 14: // 订购异常
			tips = activity.activity.getResources().getString(R.string.tips64_bookshelf);
			Toast.makeText(activity.activity.getApplicationContext(), tips, Toast.LENGTH_SHORT).show();
			break;
		case 12:
		case 19:
			Toast.makeText(activity.activity.getApplicationContext(), "网络连接异常,请稍后重试", 
					Toast.LENGTH_SHORT).show();
			break;
		case 15:
		case 8:
			activity.hideProgress(false);
			break;
		case 9: // 正在请求数据,稍候...
			activity.showLoading("正在请求数据,稍候...", true, true, true, false);
			break;
		case 10:
			PlayInfo obj = (PlayInfo)msg.obj;
			activity.launchPlayer(obj);
			break;
		case 20:
		case 21:
		case 23: {
			int pageNum = msg.arg1;
			activity.handleFailure(pageNum);
			break;
		}
		case 25:
			if(!AppConfig.userIdFetched) {
				ClientUtils.loadConfig(activity.activity.getApplicationContext(), "info.xml");
				StringBuffer url = new StringBuffer();
				url.append("http://203.0.113.20:9595/catalog/services/category/rescontent?");
				url.append("categoryId=");
				url.append(AppConfig.comicId);
				url.append("&pageSize=");
				if(activity.activity instanceof BookshelfActivity)
					url.append(100);
				url.append("&pageNum=1");
				int type = ClientUtils.getPlatformId(activity.activity.getApplicationContext());
				url.append("&matchType=" + type);
				HttpRequest2 request = new HttpRequest2(url.toString(), null, 
						new LoginCallback(this), 11, 2, true);
				request.tag = AppConfig.comicId;
				ClientUtils.addClientParams(activity.activity.getApplicationContext(), request, 1, false);
				RequestManager.getInstance(activity.activity.getApplicationContext()).retry(request, null);
			}
			break;
		case 37:
			activity.handler.sendEmptyMessage(34);
			activity.handler.sendEmptyMessage(35);
			activity.handler.sendEmptyMessage(25);
			break;
		case 17:
			if(activity.activity instanceof BookshelfActivity) {
				((BookshelfActivity)activity.activity).selectedCount = ((BookshelfActivity)activity.activity).pageIndex;
				BookDetail detail = (BookDetail)msg.obj;
				if(detail == null || detail.chapters.size() == 0) {
					int index = ((BookshelfActivity)activity.activity).pageIndex - 1;
					if(index < 0) index = 0;
					((BookshelfActivity)activity.activity).selectedCount = index;
					((BookshelfActivity)activity.activity).pageIndex = index;
					((BookshelfActivity)activity.activity).chapterSpinner.setSelection(index);
					activity.handleFailure(0);
				} else ((BookshelfActivity)activity.activity).showBookDetail(detail);
			}
			break;
		case 18:
		case 22:
			((BookshelfActivity)activity.activity).chapterSpinner.setSelection(((BookshelfActivity)activity.activity).selectedCount);
			int pageNum = msg.arg1;
			activity.handleFailure(pageNum); break;
		case 27: // 错误信息
			Toast.makeText(activity.activity.getApplicationContext(), (CharSequence)msg.obj, Toast.LENGTH_SHORT).show();
			break;
		case 5: // 直接打开书籍
			activity.hideProgress(false);
			if(msg.obj instanceof BookDetail) {
				BookDetail detail = (BookDetail)msg.obj;
				((BookshelfActivity)activity.activity).loadBookContent(detail);
				if(activity.bookshelf != null) activity.bookshelf.refresh();
			}
			activity.handler.sendEmptyMessageDelayed(1, 100);
			break;			
		case 26:
			if(msg.obj instanceof EpisodeGroup) {
				EpisodeGroup group = (EpisodeGroup)msg.obj;
				((BookshelfActivity)activity.activity).onBookListLoaded(group);
			}
			break;
		case 24: // 调出登录指引
			builder = new AlertDialog.Builder(activity.activity);
			builder.setIcon(R.drawable.icon_small)
			.setTitle(R.string.title49_bookshelf)
			.setMessage("您还没有登录，是否现在登录 ?")
			.setPositiveButton("确定", new LoginClickListener(this))
			.setNegativeButton("取消", new ClearTaskCancelClickListener(this));
			activity.dialog = builder.create();
			activity.dialog.setCanceledOnTouchOutside(false);
			activity.dialog.setOnDismissListener(new LoginDialogDismissListener(this));
			activity.dialog.show();
			break;
		case 28:
			if(activity.activity instanceof BookshelfActivity
					&& msg.obj instanceof NodeData) {
				AppConfig.recommendLoaded = true;
				NodeData data = (NodeData)msg.obj;
				((BookshelfActivity)activity.activity).onRecommendLoaded(data);
			}
			break;
		case 29:
			if(activity.activity instanceof BookshelfActivity
					&& msg.obj instanceof DownloadResponse) {
				AppConfig.adsLoaded = true;
				DownloadResponse data = (DownloadResponse)msg.obj;
				((BookshelfActivity)activity.activity).onAdLoaded(data);
			}
			break;
		case 30:
			activity.showToast("已添加到下载队列中。。。");
			activity.dismissProgress();
			break;
		case 32:
			if(!activity.flag)
				activity.showToast("添加下载任务出错了");
			activity.flag = false;
			activity.dismissProgress();
			break;
		case 33:
			if(msg.obj != null && msg.obj instanceof String) {
				tips = (String)msg.obj;
				activity.showToast(tips);
			}
			break;
		case 34:
			if(!AppConfig.recommendLoaded)
				activity.sendRequest(28, 0, activity.currentRequest);
			break;
		case 35:
			if(!AppConfig.adsLoaded)
				activity.sendRequest(29, 0, activity.currentRequest);
			break;
		}
	}
}
