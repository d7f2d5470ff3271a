package unnamed;

import android.content.DialogInterface;

import com.brimenia.view.ComicLivePlayerView;

/** The share list: 0 shares the chapter by SMS, 1 sends it with the cover. */
public final class ShareChoiceClickListener implements DialogInterface.OnClickListener {
	final ComicLivePlayerView view;

	public ShareChoiceClickListener(ComicLivePlayerView view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			ComicLivePlayerView.sendSms(view);
		} else {
			ComicLivePlayerView.shareCachedBook(view);
		}
	}
}
