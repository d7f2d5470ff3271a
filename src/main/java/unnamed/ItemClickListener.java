/*
 * Handles a tap on one chapter row. If the row is tagged with a task in state 0, it plays the
 * local file when the path resolves and the file exists; otherwise a dialog offers online viewing,
 * plus redownload when only the file is missing. For other tagged tasks it starts playback in mode
 * 1 and changes the download state in mode 2. Untagged rows start playback in mode 1, while in
 * mode 2 they add or remove the chapter in the adapter's selection and update the activity's
 * summary and start-download button.
 */
package unnamed;

import android.view.View;

import com.brimenia.BookshelfActivity;

import java.io.File;

/**
 * Click handler for one row. position is the data index and index is the screen row. The row's tag
 * holds its PlaybackCallback, if any.
 */
final class ItemClickListener implements View.OnClickListener {
    final ChapterListAdapter adapter;
    final int position;
    final String chapterId;
    final String chapterName;
    final int index;
    final String fileSize;

    ItemClickListener(ChapterListAdapter adapter, int position, String chapterId, String chapterName, int index, String fileSize) {
        this.adapter = adapter;
        this.position = position;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.index = index;
        this.fileSize = fileSize;
    }

    @Override
    public void onClick(View view) {
        // getView tags only rows whose chapter has a task and clears the tag on recycled rows.
        Object tag = view.getTag();
        if (tag instanceof PlaybackCallback) {
            PlaybackCallback task = (PlaybackCallback) tag;
            if (ChapterListAdapter.viewMode == 1) {
                if (task.state == 0) {
                    String filePath = CacheStorage.getDmhFilePath(task.contentId, task.chapterId);
                    // A null path leads to a dialog with no task and no redownload button.
                    if (filePath == null) {
                        adapter.showErrorDialog("SD卡不存在，是否在线观看?", null, position, false, chapterId, chapterName);
                    } else {
                        File file = new File(filePath);
                        if (file != null && file.exists()) {
                            adapter.activity.controller.playDirect(adapter.contentName, chapterId, chapterName, null, filePath, task.state);
                        } else {
                            adapter.showErrorDialog("文件不存在，可以选择重新下载或者在线观看?", task, position, true, chapterId, chapterName);
                        }
                    }
                } else {
                    // In mode 1 a task that is not in state 0 starts playback with its current
                    // state, using the data index as the position text.
                    adapter.activity.controller.startPlayback(null, chapterName, chapterId, "" + position,
                            adapter.imageUrl, adapter.contentName, false, task.state);
                }
            } else if (ChapterListAdapter.viewMode == 2) {
                if (task.state == 0) {
                    String filePath = CacheStorage.getDmhFilePath(task.contentId, task.chapterId);
                    if (filePath == null) {
                        adapter.showErrorDialog("SD卡不存在，是否在线观看?", null, position, false, chapterId, chapterName);
                    } else {
                        File file = new File(filePath);
                        if (file != null && file.exists()) {
                            adapter.activity.controller.playDirect(adapter.contentName, chapterId, chapterName, null, filePath, task.state);
                        } else {
                            adapter.showErrorDialog("文件不存在，可以选择重新下载或者在线观看?", task, position, true, chapterId, chapterName);
                        }
                    }
                } else {
                    // In mode 2 a task that is not in state 0 is paused or resumed by
                    // onItemAction.
                    adapter.onItemAction(task, "点击列表进行状态更改操作");
                }
            }
        } else {
            // 无下载任务
            if (ChapterListAdapter.viewMode == 1) {
                // Untagged rows start playback with state 5, the same value ResetStateListener
                // passes.
                adapter.activity.controller.startPlayback(null, chapterName, chapterId, "" + position,
                        adapter.imageUrl, adapter.contentName, false, 5);
            } else if (ChapterListAdapter.viewMode == 2) {
                // Both branches pick the row that shows data index 0 when offset is 0: with 10
                // items and sortOrder 1 that is screen row 9, otherwise screen row 0.
                if (BookshelfActivity.sortOrder == 1) {
                    if (index == adapter.items.size() - 1) {
                        adapter.activity.controller.startPlayback(null, chapterName, chapterId, "" + position,
                                adapter.imageUrl, adapter.contentName, false, 5);
                    }
                } else if (index == 0) {
                    adapter.activity.controller.startPlayback(null, chapterName, chapterId, "" + position,
                            adapter.imageUrl, adapter.contentName, false, 5);
                }

                // The row equal to lastSelectedId is left out of selection changes.
                if (adapter.lastSelectedId != chapterId) {
                    // A chapter with no file size counts as 0 bytes toward the total.
                    if (fileSize != null) {
                        adapter.selectedItemSize = Double.parseDouble(fileSize);
                    } else {
                        adapter.selectedItemSize = 0;
                    }
                    // Deselecting also clears selectMode, since showDownloadingState would
                    // otherwise add every row drawn back into the selection.
                    if (adapter.selectedItems.get(chapterId) != null) {
                        adapter.selectedItems.remove(chapterId);
                        adapter.totalSelectedSize = adapter.totalSelectedSize - adapter.selectedItemSize;
                        adapter.selectMode = false;
                    } else {
                        // Uses the data index, so the stored map is the chapter shown on this row
                        // even with reversed ordering.
                        adapter.selectedItems.put(chapterId, adapter.items.get(position));
                        adapter.totalSelectedSize = adapter.totalSelectedSize + adapter.selectedItemSize;
                    }
                    // Floors to one decimal, matching selectAll.
                    double totalSize = Math.floor(adapter.totalSelectedSize * 10.0D) / 10.0D;
                    adapter.activity.updateSelectedInfo(adapter.selectedItems.size(), Double.valueOf(totalSize));

                    if (adapter.downloadList != null) {
                        // The button appears once selected plus already-tasked chapters in section
                        // shelfIndex cover every item, e.g. 7 selected and 3 tasked out of 10.
                        if (adapter.selectedItems.size() + adapter.countSelectedInSection(adapter.shelfIndex) == adapter.items.size()) {
                            adapter.activity.startDownloadButton.setVisibility(View.VISIBLE);
                            adapter.activity.refreshState = 1;
                        }
                    } else if (adapter.selectedItems.size() == adapter.items.size()) {
                        adapter.activity.startDownloadButton.setVisibility(View.VISIBLE);
                        adapter.activity.refreshState = 1;
                    }

                    // An empty selection hides the button and reports a size of 0.
                    if (adapter.selectedItems.size() == 0) {
                        adapter.activity.startDownloadButton.setVisibility(View.GONE);
                        adapter.activity.updateSelectedInfo(adapter.selectedItems.size(), Double.valueOf(0.0D));
                        adapter.activity.refreshState = 0;
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
