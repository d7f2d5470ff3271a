/*
 * Drives refreshes of the download manager screen from messages, and ignores all of them while
 * activity.refresher is null. Code 1 refreshes at once, and 2 refreshes at most once every 500 ms.
 * Code 21, sent by DLManagerThread after a delete, clears the deleting flag, reloads, updates both
 * chapter counts for AppConfig.comicId and posts 16. Code 16 sets state 1 and refreshes the list.
 * Code 3 toasts a String from msg.obj.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

import com.brimenia.DLManagerActivity;

public final class DLManagerHandler extends Handler {
	final DLManagerActivity activity;

	public DLManagerHandler(DLManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.refresher == null)
			return;

		int what = msg.what;

		switch (what) {
		case 1:
			activity.refresher.refresh("立即刷新");
			break;
		case 2:
			long now = System.currentTimeMillis();
			// For example, after a refresh at 1000 ms a message at 1400 is dropped and one at 1500
			// refreshes and stores the new time. Dropped requests are not retried.
			if (now - DLManagerActivity.getLastRefreshTime(activity) >= 500) {
				activity.refresher.refresh("延迟刷新");
				DLManagerActivity.setLastRefreshTime(activity, System.currentTimeMillis());
			}
			break;
		case 21:
			// 删除时主动通知刷新
			DLManagerActivity.setDeleting(activity, false);
			activity.refresh("删除成功");
			DLManagerActivity.reload(activity);
			ArrayList downloading = (ArrayList) DLManagerActivity.getDownloadManager(activity).unfinishedTasks.get(AppConfig.comicId);
			// A comic with no entry in the task map counts as 0 instead of failing on size().
			int downloadingCount = downloading == null ? 0 : downloading.size();
			ArrayList downloaded = (ArrayList) DLManagerActivity.getDownloadManager(activity).finishedTasks.get(AppConfig.comicId);
			int downloadedCount = downloaded == null ? 0 : downloaded.size();
			activity.downloadedCountText.setText("已下载" + downloadedCount + "话");
			activity.downloadingCountText.setText("下载中" + downloadingCount + "话");
			// Posted rather than called directly, so the list refresh runs in a later pass of the
			// queue, after the count labels are set.
			DLManagerActivity.getHandler(activity).sendEmptyMessage(16);
			break;

		case 16:
			activity.state = 1;
			DLManagerActivity.refreshList(activity);
			break;

		case 3:
			String message = "";
			// instanceof is already false for null, and a non-String obj shows no toast.
			if (msg.obj != null && msg.obj instanceof String) {
				message = (String) msg.obj;
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
