/*
 * Dismisses the bookshelf's popup menu first, then asks in a dialog whose 确定 runs
 * ResetClickListener and whose 取消 only closes it. The dialog's keys go to SearchKeyFilter.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.brimenia.BookshelfActivity;
import com.brimenia.R;

/** The popup menu's 清除数据并退出: asks before the data is cleared and the app exits. */
public final class BookshelfClearDataClickListener implements View.OnClickListener {
	final BookshelfActivity activity;

	public BookshelfClearDataClickListener(BookshelfActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		BookshelfActivity.getPopupMenu(activity).dismiss();
		AlertDialog dialog = new AlertDialog.Builder(activity).setIcon(R.drawable.alert_dialog_icon)
				.setTitle("清除数据").setMessage("清除缓存数据并退出?")
				.setPositiveButton("确定", new ResetClickListener(activity))
				.setNegativeButton("取消", null).create();
		dialog.setOnKeyListener(new SearchKeyFilter(activity));
		dialog.show();
	}
}
