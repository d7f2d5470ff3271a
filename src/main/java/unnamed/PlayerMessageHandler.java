/*
 * Handles the player view's requests on the UI thread, chosen by Message.what: 0 and 1 hide and
 * show the progress bar, and 102 calls openPage. Codes 103 and 104 show the chapter dialog with an
 * empty list, 103 after a toast. Code 711 shows an image's tagged drawable, 1004 shows an error
 * text, and any other code is ignored.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brimenia.view.ComicLivePlayerView;

import java.util.ArrayList;

/** The player view's messages on the UI thread. */
public class PlayerMessageHandler extends Handler {
	final ComicLivePlayerView view;

	public PlayerMessageHandler(ComicLivePlayerView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			view.progressBar.setVisibility(View.INVISIBLE);
			break;
		case 1:
			view.progressBar.setVisibility(View.VISIBLE);
			break;
		case 102:
			ComicLivePlayerView.openPage(view);
			break;
		case 103:
			Toast.makeText(view.activity, "没有更多内容了", Toast.LENGTH_SHORT).show();
			view.showChapterDialog(new ArrayList());
			break;
		case 104:
			view.showChapterDialog(new ArrayList());
			break;
		// msg.obj must be an ImageView; its image changes only if its tag already holds a
		// Drawable.
		case 711: {
			ImageView image = (ImageView) msg.obj;
			if (image.getTag() instanceof Drawable) {
				image.setImageDrawable((Drawable) image.getTag());
			}
			break;
		}
		case 1004: {
			// "" comes from a page that was read well; null is a network error with the HTTP code in arg1
			String text;
			if (msg.obj instanceof String) {
				text = (String) msg.obj;
				if (text.length() == 0) {
					break;
				}
			} else if (msg.arg1 > 0) {
				text = "网络错误(" + msg.arg1 + "),请稍后重试";
			} else {
				text = "网络连接异常,请检查网络设置";
			}
			ComicLivePlayerView.showError(view, text);
			break;
		}
		}
	}
}
