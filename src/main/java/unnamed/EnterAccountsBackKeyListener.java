/*
 * Dialog key listener that consumes the search key and does nothing else. Any other key clears the
 * activity's requesting flag and returns false, so the dialog still handles that key, for example
 * back to cancel.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.brimenia.EnterAccountsActivity;

public final class EnterAccountsBackKeyListener implements DialogInterface.OnKeyListener {
	final EnterAccountsActivity activity;

	public EnterAccountsBackKeyListener(EnterAccountsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else {
			EnterAccountsActivity.setRequesting(activity, false);
			return false;
		}
	}
}
