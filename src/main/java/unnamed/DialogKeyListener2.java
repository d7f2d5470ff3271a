/*
 * Consumes the search key on the dialog it is attached to by returning true; any other key gets
 * default handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener2 implements DialogInterface.OnKeyListener {
	final PlayerMenu menu;

	DialogKeyListener2(PlayerMenu menu) {
		super();
		this.menu = menu;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
