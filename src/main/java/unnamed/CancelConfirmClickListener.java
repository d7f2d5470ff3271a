/*
 * Unpauses the reader, and if the view is still loading it sends message 1 to the view's UI
 * handler again.
 */
package unnamed;

import android.content.DialogInterface;

import com.brimenia.view.ComicLivePlayerView;

/** Cancel on the exit dialog: reading goes on. */
public final class CancelConfirmClickListener implements DialogInterface.OnClickListener {
	final ComicLivePlayerView view;

	public CancelConfirmClickListener(ComicLivePlayerView view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		view.reader.setPaused(false);
		if (view.loading) {
			view.uiHandler.sendEmptyMessage(1);
		}
	}
}
