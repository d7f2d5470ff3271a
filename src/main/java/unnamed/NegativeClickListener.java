package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.brimenia.view.ComicLivePlayerView;

/** OK on the player's error dialog: the player closes. */
public final class NegativeClickListener implements DialogInterface.OnClickListener {
	final ComicLivePlayerView view;

	public NegativeClickListener(ComicLivePlayerView view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		view.activity.close(new Intent());
	}
}
