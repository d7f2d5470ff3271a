/*
 * On the dialog's OK button, finishes the activity. The OK result is set first only when
 * productType is above 0; otherwise this listener sets no result.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.brimenia.EnterAccountsActivity;

public final class EnterAccountsOkListener implements DialogInterface.OnClickListener {
	final EnterAccountsActivity activity;

	public EnterAccountsOkListener(EnterAccountsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (EnterAccountsActivity.getProductType(activity) > 0) {
	        activity.setResult(Activity.RESULT_OK);
	    }
	    activity.finish();
	}
}
