/*
 * Dialog key listener that consumes the search key by returning true and passes every other key on
 * to the dialog's normal handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.brimenia.DLManagerActivity;

public final class DLManagerKeyListener implements DialogInterface.OnKeyListener {
	final DLManagerActivity activity;

	public DLManagerKeyListener(DLManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else {
			return false;
		}
	}
}
