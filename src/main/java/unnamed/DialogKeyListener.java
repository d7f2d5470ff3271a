/*
 * Key listener for the bookmark delete dialog. It consumes only the search key by returning true,
 * and leaves every other key, including back, to default handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
    final BookmarkPanel panel;

    DialogKeyListener(BookmarkPanel panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean bool;
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            bool = true;
            return bool;
        }
        bool = false;
        return bool;
    }
}
