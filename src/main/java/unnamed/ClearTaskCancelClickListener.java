package unnamed;

import android.content.DialogInterface;

import com.brimenia.BookshelfActivity;

final class ClearTaskCancelClickListener implements DialogInterface.OnClickListener {
	private final ShelfHandler handler;
	
	ClearTaskCancelClickListener(ShelfHandler handler) {this.handler = handler;}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(handler.activity.callback != null)
			handler.activity.callback.pause();
		BookshelfActivity.backPressed = false;
	}
}
