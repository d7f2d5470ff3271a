/*
 * Handles the positive button of the delete dialog. It first deletes the bookmark from storage and
 * then updates the list. When one item is left, it hides the list and shows the empty text without
 * touching the adapter. Otherwise it removes the adapter item at the long-pressed position and
 * refreshes the list.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final BookmarkPanel panel;
    final String contentId;
    final String chapterId;
    final String pageNum;
    final int position;

    DeleteConfirmListener(BookmarkPanel panel, String contentId, String chapterId, String pageNum, int position) {
        this.panel = panel;
        this.contentId = contentId;
        this.chapterId = chapterId;
        this.pageNum = pageNum;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.panel.removeBookmark(this.panel.activity, this.contentId, this.chapterId, this.pageNum);
        ComicListAdapter adapter = ((ComicListAdapter)this.panel.listView.getAdapter());
        // When the count is 1, the deleted row was the last one, so the empty state replaces the
        // list.
        if (adapter.getCount() == 1) {
            this.panel.listView.removeAllViewsInLayout();
            this.panel.listView.setVisibility(View.GONE);
            this.panel.emptyView.setVisibility(View.VISIBLE);
            this.panel.emptyView.setText("暂无书签");
            return;
        }
        adapter.items.remove(this.position);
        adapter.notifyDataSetChanged();
    }
}
