package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.brimenia.view.ComicLivePlayerView;

/** Keys on the player's error dialog: Back closes it and the player, Search is swallowed. */
public final class KeyDismissListener implements DialogInterface.OnKeyListener {
	final ComicLivePlayerView view;

	public KeyDismissListener(ComicLivePlayerView view) {
		this.view = view;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			view.activity.close(new Intent());
			return true;
		}
		return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
	}
}
