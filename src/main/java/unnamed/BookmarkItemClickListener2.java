/*
 * Forwards a tap on a bookmark row to BookmarkPanel.onItemSelected, passing the HashMap that
 * loadBookmarks stored as the row view's tag.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class BookmarkItemClickListener2 implements AdapterView.OnItemClickListener {
    final BookmarkPanel panel;

    BookmarkItemClickListener2(BookmarkPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // 我们使用存储在View对象中的信息去处理项目点击事件，而不是检索项目选择的原始数据。
        final HashMap<String, String> result = (HashMap<String,String>)view.getTag();
        this.panel.onItemSelected(result);
    }
}
