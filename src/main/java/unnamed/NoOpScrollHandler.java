/*
 * Receives messages for a ScrollTextView and passes each to the base Handler, whose handleMessage
 * does nothing, so no message changes the view.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.brimenia.comic.ScrollTextView;

public final class NoOpScrollHandler extends Handler {
    final ScrollTextView view;

    public NoOpScrollHandler(ScrollTextView textView) {
        this.view = textView;
    }

    //说明：会在传入到Message Queue后由handler取出相关的message，交由handlerMessage处理
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
