package unnamed;

import android.view.View;

import com.brimenia.BookshelfActivity;

/** 全选 in download mode: selects the page's chapters, or clears the selection. */
public final class BookshelfSelectAllClickListener implements View.OnClickListener {
	final BookshelfActivity activity;

	public BookshelfSelectAllClickListener(BookshelfActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.gridAdapter.selectAll(!activity.gridAdapter.selectMode, activity.pageIndex);
	}
}
