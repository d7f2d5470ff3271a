/*
 * Does nothing until the bookshelf's grid adapter exists. In view mode 2 it sends message 36 to
 * the activity's handler; otherwise it runs BookshelfResetListener's click with the same view.
 */
package unnamed;

import android.view.View;

import com.brimenia.BookshelfActivity;

/** The manage button: enters download mode, or leaves it (message 36). */
public final class BookshelfManageClickListener implements View.OnClickListener {
	final BookshelfActivity activity;

	public BookshelfManageClickListener(BookshelfActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.gridAdapter == null) {
			return;
		}
		if (ChapterListAdapter.viewMode == 2) {
			activity.handler.sendEmptyMessage(36);
		} else {
			new BookshelfResetListener(activity).onClick(v);
		}
	}
}
