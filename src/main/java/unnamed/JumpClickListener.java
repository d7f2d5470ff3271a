/*
 * Handles the jump button. If the slider page equals the starting page, it only resumes the
 * reader. Otherwise it sends message 1 while loading and moves to seekProgress - 1. Either way it
 * ends with callback.onStop.
 */
package unnamed;

import android.view.View;

 final class JumpClickListener implements android.view.View.OnClickListener {
    final PlayerMenu menu;

    final int targetIndex;

    final StateListener callback;

    JumpClickListener(PlayerMenu menu, int targetIndex, StateListener callback) {
        super();
        this.menu = menu;
        this.targetIndex = targetIndex;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (this.targetIndex == this.menu.seekProgress - 1)
            this.menu.playerView.reader.setPaused(false);       
        else {
            if (this.menu.playerView.loading)
                this.menu.playerView.uiHandler.sendEmptyMessage(1);
            this.menu.controller.onProgressChanged(this.menu.seekProgress-1);
        }
        this.callback.onStop();
    }
}
