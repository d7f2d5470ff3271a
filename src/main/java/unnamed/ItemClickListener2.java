/*
 * Handles a tap on one download row. In edit mode it toggles the row's chapter id in the adapter's
 * selection and keeps the byte total and select-all mark in step. Otherwise it opens the task at
 * its stored position.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

final class ItemClickListener2 implements View.OnClickListener {
	final DownloadListAdapter adapter;
	final PlaybackCallback task;
	final String key;
	final int position;

	ItemClickListener2(DownloadListAdapter adapter, PlaybackCallback task, String key, int position) {
		this.adapter = adapter;
		this.task = task;
		this.key = key;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		if (adapter.editMode) {
			if (task.totalShowSize != null) {
				adapter.itemBytes = Double.parseDouble(task.totalShowSize);
			} else {
				adapter.itemBytes = 0;
			}
			// Deselecting also clears allSelected, so updateCheckbox falls back to per-item
			// checks.
			if (adapter.selected.get(key) != null) {
				adapter.selected.remove(key);
				adapter.selectedBytes = adapter.selectedBytes - adapter.itemBytes;
				adapter.allSelected = false;
			} else {

				adapter.selected.put(key, key);
				adapter.selectedBytes = adapter.selectedBytes + adapter.itemBytes;
			}
			double mbytes = Math.floor(adapter.selectedBytes * 10)/ 10;
			adapter.activity.updateSelection(adapter.selected.size(), mbytes);
			// An empty selection hides the select-all mark and resets the total to 0. When the
			// selection size equals the list size, the mark is shown instead.
			if (adapter.selected.size() == 0) {
				adapter.activity.selectAllMark.setVisibility(View.GONE);
				adapter.activity.updateSelection(adapter.selected.size(), 0d);
				adapter.activity.selectAllState = 0;
			}
			if (adapter.selected.size() == ((ArrayList) adapter.groups.get(adapter.key)).size()) {
				adapter.activity.selectAllMark.setVisibility(View.VISIBLE);
				adapter.activity.selectAllState = 1;
			}
			adapter.notifyDataSetChanged();
		} else {
			// Re-reads the task by stored position rather than using the captured one. If the list
			// changed, this acts on whatever task now sits at that index, or on nothing when the
			// index is out of range.
			PlaybackCallback task = adapter.getTask(position);
			if (task != null) {
				adapter.openTask(task, "点击列表进行状态更改操作");
			}
			adapter.reloadData();
		}
	}
}
