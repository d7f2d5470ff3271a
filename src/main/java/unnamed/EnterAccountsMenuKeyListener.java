package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.brimenia.EnterAccountsActivity;

public final class EnterAccountsMenuKeyListener implements DialogInterface.OnKeyListener {
	final EnterAccountsActivity activity;

	public EnterAccountsMenuKeyListener(EnterAccountsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Swallows the search key while the dialog is open. Other keys keep their default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else {
			return false;
		}
	}
}
