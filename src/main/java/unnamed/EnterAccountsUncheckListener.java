/*
 * Unchecking the box this listener is attached to also unchecks the remember-password box.
 * Checking it changes nothing here.
 */
package unnamed;

import android.widget.CompoundButton;

import com.brimenia.EnterAccountsActivity;

public final class EnterAccountsUncheckListener implements CompoundButton.OnCheckedChangeListener {
	final EnterAccountsActivity activity;

	public EnterAccountsUncheckListener(EnterAccountsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (!isChecked) {
			EnterAccountsActivity.getRememberPasswordBox(activity).setChecked(false);
		}
	}
}
