/*
 * Positive button of the error dialog. It clears the task's received bytes and sets its state to 1
 * if another task is running, or 2 if none is. It then moves the task from finishedTasks to
 * unfinishedTasks, shows a toast and redraws the list.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

final class RedownloadListener implements DialogInterface.OnClickListener {
    final ChapterListAdapter adapter;
    final PlaybackCallback item;

    RedownloadListener(ChapterListAdapter adapter, PlaybackCallback item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The presenter is fetched lazily when the adapter has none.
        if (adapter.dataManager == null && adapter.activity != null) {
            adapter.dataManager = PlaybackPresenter.getInstance(adapter.activity, adapter.activity.asCallback());
        }
        PlaybackCallback runningTask = adapter.dataManager.getRunningTask();
        item.receivedSize = 0L;
        if (runningTask == null) {
            item.setState(2);
        } else {
            item.setState(1);
        }
        adapter.dataManager.removeTaskFromMap(adapter.dataManager.finishedTasks, item);
        adapter.dataManager.insertTaskSorted(adapter.dataManager.unfinishedTasks, item);
        Toast.makeText(adapter.activity, "已添加到下载队列中。。。", Toast.LENGTH_SHORT).show();
        adapter.refresh("重新下载");
    }
}
