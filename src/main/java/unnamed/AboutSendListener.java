/*
 * Handles the send button on the about screen. With no network it shows a toast and stops;
 * otherwise it copies the field text into the activity through sendText and reads it back through
 * getInputText for the checks. Empty or whitespace-only text gets a status message, and
 * whitespace-only text also clears the field. The trimmed hidden command opens a dialog with the
 * two AppConfig channel values instead of sending. All other text reaches submitText, guarded by
 * the activity's isSending flag.
 */
package unnamed;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brimenia.AboutActivity;
import com.brimenia.R;

public final class AboutSendListener implements View.OnClickListener {
	final AboutActivity activity;

	public AboutSendListener(AboutActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(
            View view) {
        // An IDLE_STATE network type is treated as a network error; returning here leaves every
        // flag and the input untouched.
        if (RequestManager.getNetworkType(activity) == HttpRequest.IDLE_STATE) {
            String message = activity.getResources().getString(
                    R.string.net_error_message);
            Toast.makeText(activity, message,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before validation, so it is already true when the empty, whitespace or
        // hidden-command paths return below.
        AppConfig.isDownloading = true;
        AboutActivity.sendText(activity,
                AboutActivity.getInputField(activity).getText().toString());
        if (TextUtils.isEmpty(AboutActivity.getInputText(activity))) {
        	AboutActivity.showStatus(activity, activity.getResources().getString(
                    R.string.inputField_toast_message_01));
            return;
        } else if (AboutActivity.getInputText(activity).trim().length() == 0) {
        	AboutActivity.showStatus(activity, activity.getResources().getString(
                    R.string.inputField_toast_message_02));
            AboutActivity.getInputField(activity).setText("");
            return;
        }

        // Hidden input that shows the channel values
        if (AboutActivity.getInputText(activity).trim().equals("*#testchannel#*")) {
            String message = "cm ="
                    + AppConfig.emptyText + ", scm = "
                    + AppConfig.emptySubText;
            AboutActivity.getInputField(activity).setText("");
            AlertDialog.Builder builder = new AlertDialog.Builder(
            		activity);
            builder.setMessage(message);
            builder.setNegativeButton("取消", null);
            builder.show();
            return;
        }

        // A click while isSending is set returns here. This listener sets the flag but never
        // clears it, and the earlier returns leave it unchanged.
        if (activity.isSending) {
            return;
        }
        activity.isSending = true;

        // The text holds at least one character here, so substring(0, 1) cannot throw. A leading
        // "&" makes the prefixed text go through sendText again before submitText reads the input.
        if (AboutActivity.getInputText(activity).substring(0, 1).trim().equals("&")) {
        	AboutActivity.sendText(activity, "发送："
                    + AboutActivity.getInputText(activity));
        }

        AboutActivity.submitText(activity, AboutActivity.getInputText(activity));
    }
}
