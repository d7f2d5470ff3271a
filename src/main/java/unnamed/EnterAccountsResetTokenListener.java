package unnamed;

import android.content.DialogInterface;

import com.brimenia.EnterAccountsActivity;

public final class EnterAccountsResetTokenListener implements DialogInterface.OnClickListener {
	final EnterAccountsActivity activity;

	public EnterAccountsResetTokenListener(EnterAccountsActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        // Only clears the shared userId. The dialog button closes the dialog itself.
        AppConfig.userId = null;
    }
}
