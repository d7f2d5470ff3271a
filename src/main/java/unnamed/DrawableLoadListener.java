/*
 * Image-load callback that stores the loaded Drawable as the ImageView's tag, then posts message 7
 * carrying that view to the controller's handler. The receiver of message 7 can read the drawable
 * back from the tag.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.widget.ImageView;

import com.brimenia.BookshelfActivity;

public final class DrawableLoadListener
    implements ImageLoadCallback {
  final BookshelfActivity activity;

  public DrawableLoadListener(final BookshelfActivity activity) {
    this.activity = activity;
  }

  public void onImageLoaded(final Drawable resource, final ImageView view, final String url,
      final boolean cached, final int position) {
    view.setTag(resource);
    final Message msg = new Message();
    msg.what = 7;
    msg.obj = view;
    this.activity.controller.handler.sendMessage(msg);
  }
}
