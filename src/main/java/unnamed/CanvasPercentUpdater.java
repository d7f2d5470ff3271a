/*
 * Runnable that sets the view's percent text from its percent value, such as 7 becoming "7%", and
 * invalidates the text so it redraws.
 */
package unnamed;

import com.brimenia.view.CanvasView;

public final class CanvasPercentUpdater implements Runnable {

    final CanvasView view;

    public CanvasPercentUpdater(CanvasView view){
        this.view = view;
    }

    @Override
    public void run() {
        CanvasView.getPercentText(this.view).setText("" + CanvasView.getPercent(this.view) + '%');
        CanvasView.getPercentText(this.view).invalidate();
    }
}
