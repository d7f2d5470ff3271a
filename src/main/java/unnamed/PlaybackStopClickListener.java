/*
 * Dismisses the end-of-chapter page dialog, then closes the player's activity with an empty
 * Intent, which takes the reader back to the bookshelf.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brimenia.view.ComicLivePlayerView;

/** The end-of-chapter page's back-to-bookshelf button. */
public final class PlaybackStopClickListener implements View.OnClickListener {
	final ComicLivePlayerView view;

	public PlaybackStopClickListener(ComicLivePlayerView view) {
		this.view = view;
	}

	public void onClick(View v) {
		ComicLivePlayerView.getPageDialog(view).dismiss();
		view.activity.close(new Intent());
	}
}
