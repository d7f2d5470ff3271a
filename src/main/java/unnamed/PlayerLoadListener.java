/*
 * Load listener: a ChapterInfo result becomes the view's page content with pending action 1. Any
 * other result clears the content and sets action 2. Start events are ignored.
 */
package unnamed;

import com.brimenia.view.ComicLivePlayerView;

public final class PlayerLoadListener implements ItemActionListener {

    final ComicLivePlayerView view;

    public PlayerLoadListener(ComicLivePlayerView view){
        this.view = view;
    }

    @Override
    public void onStart(Object request) {
         
    }

    @Override
    public void onResult(Object result) {
        if (result instanceof ChapterInfo) {
            this.view.contentView = ComicLivePlayerView.buildPageView(this.view, this.view.activity, (ChapterInfo) result);
            ComicLivePlayerView.setPendingAction(this.view, 1);
        } else {
            this.view.contentView = null;
            ComicLivePlayerView.setPendingAction(this.view, 2);
        }
    }

    @Override
    public void onFailure(Object request, int reason) {
        // Reason 6 leaves the content and the pending action unchanged. Every other failure clears
        // the content and sets action 2, the same as a result that is not ChapterInfo.
        if (reason != 6) {
            this.view.contentView = null;
            ComicLivePlayerView.setPendingAction(this.view, 2);
        }
    }
}
