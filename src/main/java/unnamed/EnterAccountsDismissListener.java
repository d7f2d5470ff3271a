/*
 * On dismiss, shows the captcha dialog again if captchaRequested is set, for example by
 * EnterAccountsCaptchaListener after invalid input. It then always clears the flag, so a later
 * dismiss does not reopen the dialog unless the flag is set again.
 */
package unnamed;

import android.content.DialogInterface;

import com.brimenia.EnterAccountsActivity;

public final class EnterAccountsDismissListener implements DialogInterface.OnDismissListener {
	final EnterAccountsActivity activity;

	public EnterAccountsDismissListener(EnterAccountsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (EnterAccountsActivity.isCaptchaRequested(activity)) {
			activity.captchaDialog.show();
		}
		EnterAccountsActivity.setCaptchaRequested(activity, false);
	}
}
