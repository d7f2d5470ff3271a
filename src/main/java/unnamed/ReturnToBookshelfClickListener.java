/*
 * Dismisses the exit dialog and stores the read position through saveReadPosition, then closes the
 * player's activity with an empty Intent. The position is saved before close is called.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brimenia.view.ComicLivePlayerView;

/** The exit dialog's back-to-bookshelf row. */
public final class ReturnToBookshelfClickListener implements View.OnClickListener {
	final ComicLivePlayerView view;

	public ReturnToBookshelfClickListener(ComicLivePlayerView view) {
		this.view = view;
	}

	public void onClick(View v) {
		view.chapterDialog.dismiss();
		ComicLivePlayerView.saveReadPosition(view);
		view.activity.close(new Intent());
	}
}
