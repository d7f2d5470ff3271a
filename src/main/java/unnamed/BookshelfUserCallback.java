package unnamed;

import com.brimenia.BookshelfActivity;

/** After a login or logout from the options menu: the user view shows who is logged in. */
public final class BookshelfUserCallback implements ActionCallback {
	final BookshelfActivity activity;

	public BookshelfUserCallback(BookshelfActivity activity) {
		this.activity = activity;
	}

	public void onFinished() {
		activity.userView.setUser(AppConfig.userId);
	}
}
