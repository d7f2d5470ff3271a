/*
 * Dialog cancel listener that unpauses the player view's reader. If the view is still loading, it
 * also sends empty message 1 to the view's UI handler.
 */
package unnamed;

import android.content.DialogInterface;

import com.brimenia.view.ComicLivePlayerView;

public final class PlayerCancelHandler implements DialogInterface.OnCancelListener {

    final ComicLivePlayerView view;

    public PlayerCancelHandler(ComicLivePlayerView view){
        this.view = view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.view.reader.setPaused(false);
        if(this.view.loading){
            this.view.uiHandler.sendEmptyMessage(1);
        }
    }

}
