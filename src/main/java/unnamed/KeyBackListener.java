/*
 * Returns true, consuming the key, only for the Search key. Every other key, Back included, goes
 * on to the dialog's default handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.brimenia.view.ComicLivePlayerView;

/** Swallows the Search key on the exit dialog. */
public final class KeyBackListener implements DialogInterface.OnKeyListener {
	final ComicLivePlayerView view;

	public KeyBackListener(ComicLivePlayerView view) {
		this.view = view;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
