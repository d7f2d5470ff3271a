package unnamed;

import android.content.DialogInterface;

import com.brimenia.DLManagerActivity;

/** The delete dialog's 确定: the selected tasks are deleted on a DLManagerThread. */
public final class DLManagerDeleteConfirmListener implements DialogInterface.OnClickListener {
	final DLManagerActivity activity;

	public DLManagerDeleteConfirmListener(DLManagerActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		DLManagerActivity.setDeleting(activity, true);
		new DLManagerThread(activity).start();
	}
}
