/*
 * Click listener that cancels the given AlertDialog. Cancelling a dialog also runs any
 * OnCancelListener registered on it.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.brimenia.BookshelfActivity;

public final class DialogCancelListener
    implements View.OnClickListener {
  final BookshelfActivity activity;
  final AlertDialog dialog;

  public DialogCancelListener(final BookshelfActivity activity, final AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  public void onClick(final View v) {
    this.dialog.cancel();
  }
}
