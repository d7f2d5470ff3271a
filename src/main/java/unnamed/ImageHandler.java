/*
 * Sets drawables on the looper of the thread that created it. Message 1 carries the {ImageView,
 * Drawable} array from ComicListAdapter.onImageLoaded; other codes do nothing here.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class ImageHandler extends Handler {

	final ComicListAdapter adapter;

	public ImageHandler(ComicListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Object[] objects = (Object[]) msg.obj;
			ImageView img = (ImageView) objects[0];
			Drawable cache = (Drawable) objects[1];
			img.setImageDrawable(cache);
			break;
		}
		super.handleMessage(msg);
	}
}
