package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener {
	final LoginMenuController host;

	SearchKeyListener(LoginMenuController host) {
		this.host = host;
	}

	// Swallows the search key (84) so it cannot close the dialog.
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// Returning true consumes the search key; every other key falls through to the
			// dialog's default handling.
			return true;
		} else {
			return false;
		}
	}
}
