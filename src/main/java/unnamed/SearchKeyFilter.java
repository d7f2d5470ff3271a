package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.brimenia.BookshelfActivity;

/**
 * Dialog key listener that consumes the search key by returning true, so the dialog does not act
 * on it. It returns false for every other key, which lets those keys through.
 */
public final class SearchKeyFilter implements DialogInterface.OnKeyListener {
  final BookshelfActivity activity;

  public SearchKeyFilter(final BookshelfActivity activity) {
    this.activity = activity;
  }

  public boolean onKey(final DialogInterface d, final int keyCode, final KeyEvent event) {
    return keyCode == KeyEvent.KEYCODE_SEARCH;
  }
}
