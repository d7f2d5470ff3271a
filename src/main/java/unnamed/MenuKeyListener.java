package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.brimenia.AboutActivity;

/** Consumes the Search key so it does nothing while a dialog is shown. */
public final class MenuKeyListener implements DialogInterface.OnKeyListener {
	final AboutActivity activity;
	
	public MenuKeyListener(AboutActivity activity) {
		this.activity = activity;
	}
	
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true consumes only the Search key; every other key returns false so the dialog
		// still handles it normally.
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
	
}
