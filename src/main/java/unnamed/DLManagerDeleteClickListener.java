package unnamed;

import android.view.View;

import com.brimenia.DLManagerActivity;

/** 删除 in edit mode: asks before the selected tasks are deleted. */
public final class DLManagerDeleteClickListener implements View.OnClickListener {
	final DLManagerActivity activity;

	public DLManagerDeleteClickListener(DLManagerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.confirmDelete();
	}
}
