/*
 * Handles login-screen messages on the handler's thread. The toast text is the string resource in
 * msg.arg1, or msg.obj when no resource has that id. Code 1 saves credentials, sets an OK result
 * and finishes. Code 2 shows the captcha dialog. Every code, handled or not, then toasts the text
 * if there is any.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.brimenia.EnterAccountsActivity;

public final class EnterAccountsHandler extends Handler {
	final EnterAccountsActivity activity;

	public EnterAccountsHandler(EnterAccountsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		String message = null;
		Resources res = activity.getResources();
		try {
			// Android resource ids are never 0, so a message that sets only obj, like the
			// non-login results of EnterAccountsLoginCallback, gets its text from the catch.
			message = res.getString(msg.arg1);// 获取msg 中的动态信息参数
		} catch (Resources.NotFoundException e) {
			message = (String) msg.obj;
		}

		switch (what) {
		case 1:
			activity.saveCredentials("true");
			if (EnterAccountsActivity.getProductType(activity) > 0) {
				// The incoming intent is reused as the result data, with productType, tokenid and
				// customType added to its extras.
				Intent extras = activity.getIntent();
				Bundle intentBundle = new Bundle();
				intentBundle.putInt("productType", EnterAccountsActivity.getProductType(activity));
				intentBundle.putString("tokenid", EnterAccountsActivity.getPendingMessage(activity));
				intentBundle.putInt("customType", EnterAccountsActivity.getPendingCode(activity));
				extras.putExtras(intentBundle);
				activity.setResult(Activity.RESULT_OK, extras);
			} else {
				activity.setResult(Activity.RESULT_OK);
			}
			activity.finish();
			break;

		case 2:
			EnterAccountsActivity.showCaptchaDialogOf(activity, activity, EnterAccountsActivity.getCaptcha(activity));
			break;

		}
		// When arg1 names no resource and obj is null, no toast is shown. In case 1 the toast
		// still follows finish().
		if (message != null)
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		super.handleMessage(msg);
	}
}
