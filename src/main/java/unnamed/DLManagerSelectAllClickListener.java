/*
 * Each click flips selectAllState between 0 and 1 and shows the mark only at 1. It then selects or
 * clears every task in the adapter to match.
 */
package unnamed;

import android.view.View;

import com.brimenia.DLManagerActivity;

/** 全选 in edit mode: selects every task, or none. */
public final class DLManagerSelectAllClickListener implements View.OnClickListener {
	final DLManagerActivity activity;

	public DLManagerSelectAllClickListener(DLManagerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.selectAllState = activity.selectAllState == 0 ? 1 : 0;
		activity.selectAllMark.setVisibility(activity.selectAllState == 1 ? View.VISIBLE : View.GONE);
		activity.refresher.setAllSelected(activity.selectAllState == 1);
	}
}
