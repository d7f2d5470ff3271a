/*
 * Dialog cancel callback that clears the bookshelf activity's exit-requested flag each time the
 * dialog is cancelled.
 */
package unnamed;

import android.content.DialogInterface;

import com.brimenia.BookshelfActivity;

public final class CancelListener
    implements DialogInterface.OnCancelListener {
  final BookshelfActivity activity;

  public CancelListener(final BookshelfActivity activity) {
    this.activity = activity;
  }

  public void onCancel(final DialogInterface d) {
    BookshelfActivity.setExitRequested(this.activity, false);
  }
}
