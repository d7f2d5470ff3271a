/*
 * Runnable that writes the view's current percent into its percent text, e.g. 42 shows as "42%",
 * then asks that text to redraw.
 */
package unnamed;

import com.brimenia.view.CanvasView;

public final class CanvasPercentRefresher implements Runnable {

    final CanvasView view;

    public CanvasPercentRefresher(CanvasView view){
        this.view = view;
    }

    @Override
    public void run() {
        CanvasView.getPercentText(this.view).setText("" + CanvasView.getPercent(this.view) + '%');
        CanvasView.getPercentText(this.view).invalidate();
    }
}
