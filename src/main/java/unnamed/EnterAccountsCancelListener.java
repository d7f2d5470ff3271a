/*
 * On dialog cancel, clears the activity's requesting flag and cancels every request in
 * RequestManager's shared requestQueue.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.brimenia.EnterAccountsActivity;

public final class EnterAccountsCancelListener implements DialogInterface.OnCancelListener {
	final EnterAccountsActivity activity;
	final Context context;

	public EnterAccountsCancelListener(EnterAccountsActivity activity,
			Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		EnterAccountsActivity.setRequesting(activity, false);
		// getInstance is called before the static requestQueue is used, and its return value is
		// not kept.
		RequestManager.getInstance(context);
		RequestManager.requestQueue.cancelAll();
	}
}
