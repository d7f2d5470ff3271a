/*
 * Turns a long press on a bookmark row into message 1 on the panel's handler, with the row
 * position in arg1 and the row's tag map in obj, so that BookmarkHandler then opens the delete
 * dialog.
 */
package unnamed;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

final class BookmarkItemLongClickListener2 implements AdapterView.OnItemLongClickListener {
    final BookmarkPanel panel;

    BookmarkItemLongClickListener2(BookmarkPanel panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = position;
        message.obj = view.getTag();
        this.panel.handler.sendMessage(message);
        return false;
    }
}
