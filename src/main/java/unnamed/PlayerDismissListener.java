/*
 * However the auto-play dialog closes, resumes the reader and, if the player view is still
 * loading, sends message 1 to its handler.
 */
package unnamed;

import android.content.DialogInterface;

 final class PlayerDismissListener implements DialogInterface.OnDismissListener {

    final PlayerMenu menu;

    PlayerDismissListener(PlayerMenu menu) {
        super();
        this.menu = menu;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.menu.playerView.loading)
            this.menu.playerView.uiHandler.sendEmptyMessage(1);
        this.menu.playerView.reader.setPaused(false);
    }
}
