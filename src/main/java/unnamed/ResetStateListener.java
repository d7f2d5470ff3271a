/*
 * Neutral button of the error dialog: starts playback of the chapter with state 5, then removes
 * its download task through dataManager.removeTasks and redraws the list.
 */
package unnamed;

import android.content.DialogInterface;

final class ResetStateListener implements DialogInterface.OnClickListener {
    final ChapterListAdapter adapter;
    final String chapterName;
    final String chapterId;
    final int index;

    ResetStateListener(ChapterListAdapter adapter, String chapterName, String chapterId, int index) {
        this.adapter = adapter;
        this.chapterName = chapterName;
        this.chapterId = chapterId;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adapter.activity.controller.startPlayback(null, chapterName, chapterId, "" + index,
                adapter.imageUrl, adapter.contentName, false, 5);
        if (adapter.dataManager == null && adapter.activity != null) {
            adapter.dataManager = PlaybackPresenter.getInstance(adapter.activity, adapter.activity.asCallback());
        }
        // resetMap is not cleared here, so removeTasks receives every id added through this
        // adapter so far.
        adapter.resetMap.put(chapterId, chapterId);
        adapter.dataManager.removeTasks(adapter.categoryId, adapter.resetMap);
        adapter.refresh("重置状态");
    }
}
