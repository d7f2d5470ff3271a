/*
 * Handles any dialog button by shutting down the request manager, marking the about activity as no
 * longer sending, and dismissing its progress dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.brimenia.AboutActivity;

public final class AboutDialogListener
		implements DialogInterface.OnClickListener
{
	final AboutActivity activity;

	public AboutDialogListener(AboutActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		RequestManager.getInstance(activity);
		RequestManager.shutdown();
		activity.isSending = false;
		AboutActivity.getProgressDialog(this.activity).dismiss();
	}
}
