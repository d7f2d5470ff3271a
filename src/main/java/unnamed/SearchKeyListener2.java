/*
 * Returning true marks the Search key as handled, so the dialog does nothing with it. Every other
 * key returns false and gets the dialog's normal handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.brimenia.view.ComicLivePlayerView;

/** Swallows the Search key on the end-of-chapter page. */
public final class SearchKeyListener2 implements DialogInterface.OnKeyListener {
	final ComicLivePlayerView view;

	public SearchKeyListener2(ComicLivePlayerView view) {
		this.view = view;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
