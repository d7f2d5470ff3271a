/*
 * Consumes the search key while the progress dialog is open; every other key, including back, goes
 * on to the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ProgressKeyListener implements DialogInterface.OnKeyListener {
    final PlaybackLauncher launcher;

    ProgressKeyListener(PlaybackLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
