/*
 * Builds and runs the bookmark list for one content and chapter inside ComiclivePlayerActivity.
 * createView inflates the panel and must run before loadBookmarks, because loadBookmarks fills the
 * list and empty views that createView finds. loadBookmarks reads saved bookmarks from RecordStore
 * and builds one row view per bookmark, tagging each with a map of its columns. Taps go through
 * BookmarkItemClickListener2 to onItemSelected, long presses go through the handler to
 * confirmDelete and DeleteConfirmListener, and the back key goes to closeBookmarks. Results reach
 * the BookmarkActionListener as action codes 1, 2 and 3.
 */
package unnamed;

import com.brimenia.R;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brimenia.ComiclivePlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class BookmarkPanel {

    public ComiclivePlayerActivity activity;
    public BookmarkActionListener callback;
    //长按动作
    final Handler handler = new BookmarkHandler(this);
    /**
     * Together with contentId, this decides in onItemSelected whether a bookmark lies in the
     * chapter currently open.
     */
    public String chapterId;
    // 动漫id
    public String contentId;
    /**
     * Shown in place of listView when no bookmarks remain; both views are set by createView.
     */
    TextView emptyView;

    ListView listView;

    // Root view for this panel
    public ViewGroup rootView;

    public BookmarkPanel(ComiclivePlayerActivity activity, String contentId, String chapterId,
                         BookmarkActionListener callback) {
        this.activity = activity;
        this.contentId = contentId;
        this.chapterId = chapterId;
        this.callback = callback;
    }

    // 创建书签列表
    public View createView() {
        // The layout is inflated with no parent, so the caller must attach the returned rootView.
        rootView=(ViewGroup)((LayoutInflater)activity.getSystemService(
                "layout_inflater")).inflate(R.layout.bookmark_panel, null);

        View titleContainer = this.rootView.findViewById(R.id.bookmark_title_container);
        titleContainer.setBackgroundResource(R.drawable.bookmark_title_bg);

        TextView titleView = ((TextView)titleContainer.findViewById(R.id.bookmarkTextView));
        titleView.setText("书签");

        this.listView = ((ListView)this.rootView.findViewById(R.id.bookmark_listview));
        this.emptyView = ((TextView)this.rootView.findViewById(R.id.bookmark_empty_listview));

        // 读取书签
        loadBookmarks();
        return this.rootView;
    }

    // 读取书签
    public void loadBookmarks() {
        // A new store is opened for each load and is closed on both exit paths below.
        RecordStore recordStore = new RecordStore(this.activity, 2);
        // 根据contentId获得所有书签
        Cursor cursor = recordStore.queryByContentSorted(this.contentId);
        // 是否找到
        if (cursor.getCount() == 0) {
            // 统计为0，隐藏视图
            this.listView.setVisibility(View.GONE);
            // 显示空视图
            this.emptyView.setVisibility(View.VISIBLE);
            this.emptyView.setText("暂无书签");
            cursor.close();
            recordStore.close();
            return;
        }
        // The cursor is moved to row 0 before iterating, and rows are used in the order the sorted
        // query returns them.
        if (cursor.moveToPosition(0)) {
            ArrayList<View> views = new ArrayList<View>();
            do {
                String contentName = cursor.getString(cursor.getColumnIndexOrThrow("contentname"));
                String comicId = recordStore.getComicId(cursor);
                String contentid = recordStore.getContentId(cursor);
                String chapterId = recordStore.getChapterId(cursor);
                String chaptername = cursor.getString(cursor.getColumnIndexOrThrow("chaptername"));
                String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
                String image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
                String pageNum = cursor.getString(cursor.getColumnIndexOrThrow("pagenum"));
                HashMap<String, String> cache = new HashMap<String, String>();
                cache.put("comicid", comicId);
                cache.put("contentid", contentid);
                cache.put("contentname", contentName);
                cache.put("chapterid", chapterId);
                cache.put("chaptername", chaptername);
                cache.put("link", link);
                cache.put("image", image);
                cache.put("pagenum", pageNum);
                // The page shown is pagenum plus one, so a stored "4" is displayed as page 5. A
                // non-numeric pagenum throws NumberFormatException and aborts the load.
                int i = 1 + Integer.parseInt(pageNum);
                View view = this.createItemView(this.activity, chaptername, i, cache);
                view.setBackgroundResource(R.drawable.bookmark_item_bg);
                views.add(view);
            }
            while (cursor.moveToNext());
            // The adapter holds the prebuilt row views, and DeleteConfirmListener later removes
            // entries from its items list by position.
            ComicListAdapter adapter = new ComicListAdapter(this.activity, views);
            this.listView.setVisibility(View.VISIBLE);
            this.listView.setCacheColorHint(0);
            this.listView.setAdapter(adapter);
            // Click listeners are attached only when at least one bookmark row exists.
            this.listView.setOnItemClickListener(new BookmarkItemClickListener2(this));
            this.listView.setOnItemLongClickListener(new BookmarkItemLongClickListener2(this));
        }
        cursor.close();
        recordStore.close();
    }

    // 创建Item视图
    private View createItemView(Context context, String chapterName, int page, Object tag) {
        View view = LayoutInflater.from(context).inflate(R.layout.bookmark_item, null);
        TextView chapterNameTextView = (TextView)view.findViewById(R.id.name);
        TextView pageTextView = (TextView)view.findViewById(R.id.bm);
        int maxChapterNameWidth;
        int maxPageWidth;
        // Widths are dp values multiplied by the display density. Example: page 12 at density 2.0
        // falls in the 10 to 99 band, so the chapter name is capped at 462 px and the page column
        // is at least 160 px wide.
        float density = context.getResources().getDisplayMetrics().density;
        maxChapterNameWidth = (int)(220.0F * density);
        maxPageWidth = (int)(100.0F * density);
        // 页码位数越多，页码列越宽，章节名越窄
        if (page <= 9) {
            maxChapterNameWidth = (int)(241.0F * density);
            maxPageWidth = (int)(70.0F * density);
        } else if (page <= 99) {
            maxChapterNameWidth = (int)(231.0F * density);
            maxPageWidth = (int)(80.0F * density);
        } else {
            if (page <= 999) {
                maxChapterNameWidth = (int)(218.0F * density);
                maxPageWidth = (int)(90.0F * density);
            } else if (page > 999) {
                maxChapterNameWidth = (int)(208.0F * density);
                maxPageWidth = (int)(100.0F * density);
            }
        }
        chapterNameTextView.setMaxWidth(maxChapterNameWidth);
        pageTextView.setMinWidth(maxPageWidth);
        String pageText = "第 " + page + " 页";
        chapterNameTextView.setText(chapterName);
        pageTextView.setText(pageText);
        // The tag map set here is what both item listeners read back from the view.
        view.setTag(tag);
        return view;
    }

    /**
     * Removes the one bookmark matched by content, chapter and page number, opening and closing
     * its own store.
     */
    void removeBookmark(Context context, String contentId, String chapterId, String pageNum) {
        RecordStore record = new RecordStore(context, 2);
        record.deleteRecord(contentId, chapterId, pageNum);
        record.close();
    }

    //删除长按
    final void confirmDelete(Context context, HashMap<String, String> result, int position) {
        // The map must hold these keys as built in loadBookmarks. The position is captured now and
        // used later, when the user confirms.
        final String contentId = (String) result.get("contentid");
        final String chapterId = (String) result.get("chapterid");
        final String pageNum = (String) result.get("pagenum");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.delete_icon);
        builder.setTitle(R.string.bookmark_delete_title);
        builder.setMessage("确定删除该书签？");
        builder.setPositiveButton("确定", new DeleteConfirmListener(this, contentId,
                chapterId, pageNum, position));
        // A null listener on the negative button only dismisses the dialog.
        builder.setNegativeButton("取消", null);
        builder.setOnKeyListener(new DialogKeyListener(this));
        builder.show();
    }

    /**
     * contentid and chapterid must be non-null, because equals is called on the value read from
     * the map.
     */
    final void onItemSelected(HashMap<String, String> result) {
        // Jump to selected page
        String link = result.get("link");
        String pageNumber = result.get("pagenum");
        String contentId = result.get("contentid");
        String chapterId = result.get("chapterid");
        // Jump to bookmark within current chapter
        if (contentId.equals(this.contentId) && chapterId.equals(this.chapterId)) {
            this.callback.onBookmarkAction(1, pageNumber, link, null);
        }
        //Jump to bookmark in another chapter or content
        else {
            // For a different chapter, the LinkItem carries chapterId in title, the chapter name
            // in url and the page number in summary.
            LinkItem linkItem = new LinkItem();
            linkItem.title = chapterId;
            linkItem.url = result.get("chaptername");
            linkItem.summary = pageNumber;
            this.callback.onBookmarkAction(2, pageNumber, link, linkItem);
        }
    }

    //处理返回键按钮
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed. Every other key returns false so the caller can handle
        // it.
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.closeBookmarks();
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    private void closeBookmarks() {
        // Pending network requests and image loads are cancelled before the callback is told to
        // close with action 3.
        RequestManager.shutdown();
        ImageLoader.cancelAll();
        this.callback.onBookmarkAction(3,
                null, null, null);

    }

}
