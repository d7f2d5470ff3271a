/*
 * Takes one bookmark through its life. The player starts on a chapter at page index 1, and menu
 * item 9 saves a bookmark there. The bookmarks screen then lists it and reopens the player at the
 * same link and page. The bookmark survives the screen's restart and is deleted from the context
 * menu, which leaves RecordStore kind 2 empty.
 */
package com.brimenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import unnamed.RecordStore;

/** The bookmarks screen: a bookmark saved in the player is listed, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest extends AppTest {

    @Test
    public void aBookmarkSavedInThePlayerIsListedOpenedAndDeleted() throws Exception {
        // pageNum "1" is the stored page index; the bookmarks list shows it one higher, as 第 2 页.
        ComiclivePlayerActivity player = Driver.start(new Intent().setClassName("com.brimenia", ComiclivePlayerActivity.class.getName())
                .putExtra("comicId", "600001").putExtra("contentId", "600001").putExtra("contentName", "星河漫游记")
                .putExtra("chapterId", "600001002").putExtra("chapterName", "[0002][旧港]").putExtra("pageNum", "1")
                .putExtra("link", "http://203.0.113.20:9595/dmh/600001002.dmh?cid=600001002").putExtra("image", "img"));
        // The 2500 ms let the chapter load, so there is a current page to bookmark.
        Driver.run(2500);
        RoboMenu menu = new RoboMenu(player);
        player.onCreateOptionsMenu(menu);
        player.onPrepareOptionsMenu(menu);
        player.onOptionsItemSelected(menu.findItem(9));

        // menuInto is set as it is when the screen is opened from the menu, and setup runs the
        // screen from create through resume.
        ActivityController<NewBookMarkActivity> shown = Robolectric.buildActivity(NewBookMarkActivity.class,
                new Intent().setClassName("com.brimenia", NewBookMarkActivity.class.getName()).putExtra("menuInto", true)).setup();
        NewBookMarkActivity bookmarks = shown.get();
        LinearLayout body = (LinearLayout) bookmarks.findViewById(R.id.body);
        // The list is the body's first child. Rows are taken straight from the adapter, so no
        // layout pass is needed.
        ListView list = (ListView) body.getChildAt(0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("[0002][旧港]", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("第 2 页", ((TextView) row.findViewById(R.id.bm)).getText().toString());

        // A tap on the row must start the player with the bookmark's own link and page index.
        list.performItemClick(row, 0, 0);
        Driver.run(1500);
        Intent opened = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(ComiclivePlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://203.0.113.20:9595/dmh/600001002.dmh?cid=600001002", opened.getStringExtra("link"));
        assertEquals("1", opened.getStringExtra("pageNum"));
        // back from the player, the screen restarts and lists the bookmark again; Android would
        // requery a cursor that it still manages, so none may be closed
        shown.pause().stop().restart().start().resume();
        for (android.database.Cursor managed : shadowOf(bookmarks).getManagedCursors()) {
            assertTrue(!managed.isClosed());
        }
        // The list is fetched again after the restart rather than reusing the reference from
        // before it.
        list = (ListView) body.getChildAt(0);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("[0002][旧港]", ((TextView) row.findViewById(R.id.name)).getText().toString());

        // Context item 5 gets menu info pointing at row 0, as a long-press on that row would give,
        // and it deletes that bookmark.
        final AdapterView.AdapterContextMenuInfo target = new AdapterView.AdapterContextMenuInfo(row, 0, 0);
        bookmarks.onContextItemSelected(new RoboMenuItem(5) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return target;
            }
        });
        // With no bookmark left, the tip is shown and the store counts zero records.
        assertEquals("暂无书签", ((TextView) bookmarks.findViewById(R.id.tip)).getText().toString());
        assertTrue(bookmarks.findViewById(R.id.tip).isShown());
        RecordStore store = new RecordStore(bookmarks, 2);
        assertEquals(0, store.queryAll().getCount());
        store.close();
    }
}
