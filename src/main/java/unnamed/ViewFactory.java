/*
 * Dialog cancel listener that clears the player view's busy flag and sets its pending action to 1.
 */
package unnamed;

import android.content.DialogInterface;

import com.brimenia.view.ComicLivePlayerView;

public final class ViewFactory implements DialogInterface.OnCancelListener {

    final ComicLivePlayerView view;

    public ViewFactory(ComicLivePlayerView view){
        this.view = view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ComicLivePlayerView.setBusy(this.view, false);
        ComicLivePlayerView.setPendingAction(this.view, 1);
    }
}
