/*
 * Dialog button callback that clears the bookshelf activity's exit-requested flag, whichever
 * button id it receives.
 */
package unnamed;

import android.content.DialogInterface;

import com.brimenia.BookshelfActivity;

public final class DismissClickListener
    implements DialogInterface.OnClickListener {
  final BookshelfActivity activity;

  public DismissClickListener(final BookshelfActivity activity) {
    this.activity = activity;
  }

  public void onClick(final DialogInterface dialog, final int id) {
    BookshelfActivity.setExitRequested(this.activity, false);
  }
}
