/*
 * Sends message 46 to the bookshelf's handler when the progress dialog closes. This happens only
 * for dialogs opened with notifyOnDismiss, and it dereferences launcher.bookshelf.
 */
package unnamed;

import android.content.DialogInterface;

final class ProgressDismissListener implements DialogInterface.OnDismissListener {
    final PlaybackLauncher launcher;
    final boolean notifyOnDismiss;

    ProgressDismissListener(PlaybackLauncher launcher, boolean notifyOnDismiss) {
        this.launcher = launcher;
        this.notifyOnDismiss = notifyOnDismiss;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.notifyOnDismiss) {
            this.launcher.bookshelf.handler.sendEmptyMessage(46);
        }
    }
}
