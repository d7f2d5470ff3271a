package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.brimenia.BookshelfActivity;

/**
 * Dialog key listener that, on the search key, clears the exit-requested flag and consumes the
 * key. Other keys return false and get the dialog's default handling.
 */
public final class SearchKeyListener3
    implements DialogInterface.OnKeyListener {
  final BookshelfActivity activity;

  public SearchKeyListener3(final BookshelfActivity activity) {
    this.activity = activity;
  }

  public boolean onKey(final DialogInterface d, final int keyCode, final KeyEvent event) {
    // This runs for both the key-down and key-up events of one press, so the flag is cleared
    // twice.
    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
      BookshelfActivity.setExitRequested(this.activity, false);
      return true;
    }
    return false;
  }
}
