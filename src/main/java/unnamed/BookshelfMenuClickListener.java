/*
 * Closes the exit dialog first, then shows the activity's popup menu centred over its root view
 * with zero offsets.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;

import com.brimenia.BookshelfActivity;

public class BookshelfMenuClickListener implements View.OnClickListener {
	final BookshelfActivity activity;

	public BookshelfMenuClickListener(BookshelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
        BookshelfActivity.dismissExitDialog(activity);
		BookshelfActivity.getPopupMenu(activity).showAtLocation(BookshelfActivity.getRootView(activity), Gravity.CENTER, 0, 0);
	}

}
