/*
 * Toggles the adapter's editMode through setEditMode, so each click also clears the selection and
 * the select-all mark.
 */
package unnamed;

import android.view.View;

import com.brimenia.DLManagerActivity;

/** 编辑 / 完成: enters or leaves edit mode. */
public final class DLManagerEditClickListener implements View.OnClickListener {
	final DLManagerActivity activity;

	public DLManagerEditClickListener(DLManagerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.setEditMode(!activity.refresher.editMode);
	}
}
