package unnamed;

import android.content.DialogInterface;

final class LoginDialogDismissListener implements DialogInterface.OnDismissListener {
	private final ShelfHandler handler;
	
	LoginDialogDismissListener(ShelfHandler handler) {this.handler = handler;}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if(handler.activity.bookshelf != null)
			handler.activity.bookshelf.handler.sendEmptyMessage(46);
	}
}
