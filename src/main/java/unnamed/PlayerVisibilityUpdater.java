/*
 * Runnable that shows the seek bar when no touch is active and hides it while one is. INVISIBLE
 * keeps its layout space. postInvalidate schedules the redraw and may be called off the UI thread.
 */
package unnamed;

import android.view.View;

import com.brimenia.view.ComicLivePlayerView;

public final class PlayerVisibilityUpdater implements Runnable {

    final ComicLivePlayerView view;

    public PlayerVisibilityUpdater(ComicLivePlayerView view){
        this.view = view;
    }

    @Override
    public void run() {
        if(!ComicLivePlayerView.isTouchActive(this.view)){
            this.view.seekBar.setVisibility(View.VISIBLE);
            this.view.seekBar.postInvalidate();
        } else{
            this.view.seekBar.setVisibility(View.INVISIBLE);
            this.view.seekBar.postInvalidate();
        }
    }
}
