/*
 * Negative button of the order and login dialogs that ShelfHandler builds: it pauses the
 * launcher's callback when one is set, then clears BookshelfActivity.backPressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.brimenia.BookshelfActivity;

final class ClearTaskClickListener implements DialogInterface.OnClickListener {
	private final ShelfHandler handler;
	
	ClearTaskClickListener(ShelfHandler handler) {this.handler = handler;}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(handler.launcher.callback != null)
			handler.launcher.callback.pause();
		BookshelfActivity.backPressed = false;
	}
}
