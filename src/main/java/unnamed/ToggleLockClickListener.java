package unnamed;

import android.view.View;

import com.brimenia.view.ComicLivePlayerView;

/** The end-of-chapter page's continue-reading button: back to the chapter's pages. */
public final class ToggleLockClickListener implements View.OnClickListener {
	final ComicLivePlayerView view;

	public ToggleLockClickListener(ComicLivePlayerView view) {
		this.view = view;
	}

	public void onClick(View v) {
		ComicLivePlayerView.getPageDialog(view).cancel();
	}
}
