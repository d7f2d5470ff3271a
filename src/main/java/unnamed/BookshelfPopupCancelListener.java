/*
 * Only dismisses the popup menu, which it reaches through BookshelfActivity's static getPopupMenu
 * accessor.
 */
package unnamed;

import android.view.View;

import com.brimenia.BookshelfActivity;

/** The popup menu's 取消. */
public final class BookshelfPopupCancelListener implements View.OnClickListener {
	final BookshelfActivity activity;

	public BookshelfPopupCancelListener(BookshelfActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		BookshelfActivity.getPopupMenu(activity).dismiss();
	}
}
