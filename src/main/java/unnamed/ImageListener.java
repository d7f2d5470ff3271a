/*
 * Image-load callback that tags the ImageView with the loaded Drawable, then posts message 711
 * carrying that view to the controller's handler.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.widget.ImageView;

import com.brimenia.BookshelfActivity;

public final class ImageListener implements ImageLoadCallback {

  final BookshelfActivity activity;

  public ImageListener(final BookshelfActivity activity) {
    this.activity = activity;
  }

  public void onImageLoaded(final Drawable resource, final ImageView view, final String url,
      final boolean cached, final int position) {
    view.setTag(resource);
    final Message msg = new Message();
    msg.what = 711;
    msg.obj = view;
    this.activity.controller.handler.sendMessage(msg);
  }
}
