/*
 * Checking the box this listener is attached to also checks the remember-phone box. Unchecking it
 * leaves that box as it is.
 */
package unnamed;

import android.widget.CompoundButton;

import com.brimenia.EnterAccountsActivity;

public final class EnterAccountsCheckListener implements CompoundButton.OnCheckedChangeListener {
	final EnterAccountsActivity activity;

	public EnterAccountsCheckListener(EnterAccountsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			EnterAccountsActivity.getRememberPhoneBox(activity).setChecked(true);
		}
	}

}
