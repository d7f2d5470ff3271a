/*
 * Dialog button callback that finishes the bookshelf activity and then ends the whole process with
 * System.exit(0), whichever button id arrives.
 */
package unnamed;

import android.content.DialogInterface;

import com.brimenia.BookshelfActivity;

public final class ExitClickListener
    implements DialogInterface.OnClickListener {
  final BookshelfActivity activity;

  public ExitClickListener(final BookshelfActivity activity) {
    this.activity = activity;
  }

  public void onClick(final DialogInterface dialog, final int id) {
    this.activity.finish();
    System.exit(0);
  }
}
