/*
 * Deletes the selected download tasks, with the refresher's selected value, on this thread once it
 * is started. It then sends 21 so that DLManagerHandler updates the screen on its own thread.
 */
package unnamed;

import com.brimenia.DLManagerActivity;

public final class DLManagerThread extends Thread {
	final DLManagerActivity activity;

	public DLManagerThread(DLManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 删除
		DLManagerActivity.getDownloadManager(activity).removeTasks(DLManagerActivity.getSelectedItems(activity),
				activity.refresher.selected);
		DLManagerActivity.getHandler(activity).sendEmptyMessage(21);
	}

}
