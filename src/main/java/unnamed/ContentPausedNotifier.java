package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

/** Run on the UI thread for a download callback: its message, if any, then the list's refresh message. */
public final class ContentPausedNotifier implements Runnable {
	final Activity activity;
	final Handler handler;
	final int what;
	final String message;

	public ContentPausedNotifier(Activity activity, Handler handler, int what, String message) {
		this.activity = activity;
		this.handler = handler;
		this.what = what;
		this.message = message;
	}

	public void run() {
		if (message != null) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
		handler.sendEmptyMessage(what);
	}
}
