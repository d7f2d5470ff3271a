/*
 * Checks the captcha typed into a dialog before sending it with the account. Empty text or fewer
 * than 4 characters gets a toast and sets captchaRequested. EnterAccountsDismissListener reads
 * that flag to show the captcha dialog again when this one closes. Valid text clears the flag and
 * calls sendRequestOf with 2, 24, 1, the account and the text.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.brimenia.EnterAccountsActivity;

public final class EnterAccountsCaptchaListener implements DialogInterface.OnClickListener {
	final EnterAccountsActivity activity;
	
	final EditText input;
	
	final Context context;
	
	final String account;

	public EnterAccountsCaptchaListener(EnterAccountsActivity activity, EditText input, Context context, String account) {
		this.activity = activity;
		this.input = input;
		this.context = context;
		this.account = account;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        String content = input.getText().toString();
        
        if (TextUtils.isEmpty(content)) {
        	EnterAccountsActivity.setCaptchaRequested(activity, true);
            Toast.makeText(context, "验证码不能为空",
                    Toast.LENGTH_SHORT).show();
        } else if (content.length() < 4) {
        	EnterAccountsActivity.setCaptchaRequested(activity, true);
            Toast.makeText(context, "请输入4位数的验证码",
                    Toast.LENGTH_SHORT).show();
        } else {
        	// Cleared so that the dismiss listener does not reopen the captcha dialog after a
        	// valid entry.
        	EnterAccountsActivity.setCaptchaRequested(activity, false);
        	EnterAccountsActivity.sendRequestOf(activity, 2, 24,
                    1,
                    account, content);
        }
    }
}
