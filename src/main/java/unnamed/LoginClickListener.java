/*
 * Positive button of the login prompt shown on message 24. It starts EnterAccountsActivity from
 * the launcher's activity with productType 1 and request code LOGIN_FOR_RETRY, then clears
 * BookshelfActivity.backPressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.brimenia.BookshelfActivity;
import com.brimenia.EnterAccountsActivity;

final class LoginClickListener implements DialogInterface.OnClickListener {
	private final ShelfHandler handler;

	LoginClickListener(ShelfHandler handler) {this.handler = handler;}

	@Override
	public void onClick(DialogInterface dialog, int which) {		
		Intent intent = new Intent();
		intent.setClass(handler.launcher.activity, EnterAccountsActivity.class);
		intent.putExtra("productType", 1);
		handler.launcher.activity.startActivityForResult(intent, PlaybackLauncher.LOGIN_FOR_RETRY);
		BookshelfActivity.backPressed = false;
	}
}
