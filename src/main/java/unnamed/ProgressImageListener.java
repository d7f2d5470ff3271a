/*
 * Image-load callback that tags the ImageView with the loaded Drawable and posts message 711 with
 * that view to the controller's handler.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brimenia.BookshelfActivity;

public final class ProgressImageListener implements ImageLoadCallback {
  final BookshelfActivity activity;
  final ProgressBar progressBar;

  public ProgressImageListener(final BookshelfActivity activity, final ProgressBar progressBar) {
    this.activity = activity;
    this.progressBar = progressBar;
  }

  public void onImageLoaded(final Drawable resource, final ImageView view, final String url,
      final boolean cached, final int position) {
    view.setTag(resource);
    final Message msg = new Message();
    msg.what = 711;
    msg.obj = view;
    this.activity.controller.handler.sendMessage(msg);
    // The progress bar is hidden with GONE only after the message is posted, so it no longer takes
    // layout space.
    this.progressBar.setVisibility(View.GONE);
  }
}
