package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.brimenia.BookshelfActivity;

public final class MenuKeyListener2
    implements DialogInterface.OnKeyListener {
  final BookshelfActivity activity;

  public MenuKeyListener2(final BookshelfActivity activity) {
    this.activity = activity;
  }

  public boolean onKey(final DialogInterface d, final int keyCode, final KeyEvent event) {
    // Swallows only the search key. Other keys, such as back, keep their default handling.
    return keyCode == KeyEvent.KEYCODE_SEARCH;
  }
}
