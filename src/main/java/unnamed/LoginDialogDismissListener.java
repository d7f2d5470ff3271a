/*
 * Runs however the login prompt closes, by button or by dismissal, and posts message 46 to the
 * bookshelf's handler when a bookshelf is attached.
 */
package unnamed;

import android.content.DialogInterface;

final class LoginDialogDismissListener implements DialogInterface.OnDismissListener {
	private final ShelfHandler handler;
	
	LoginDialogDismissListener(ShelfHandler handler) {this.handler = handler;}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if(handler.launcher.bookshelf != null)
			handler.launcher.bookshelf.handler.sendEmptyMessage(46);
	}
}
