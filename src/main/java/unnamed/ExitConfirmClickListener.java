package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.brimenia.view.ComicLivePlayerView;

/** OK on the exit dialog: the read position is kept and the player closes. */
public final class ExitConfirmClickListener implements DialogInterface.OnClickListener {
	final ComicLivePlayerView view;

	public ExitConfirmClickListener(ComicLivePlayerView view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		ComicLivePlayerView.saveReadPosition(view);
		view.activity.close(new Intent());
	}
}
