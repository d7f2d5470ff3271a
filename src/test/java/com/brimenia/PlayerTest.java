/*
 * Opens the player in one of two ways: from the launcher's first run, or from an intent built like
 * the bookshelf's. It then steers the player with key presses and its options menu. The checks
 * cover the reader's page position, the dialogs shown, the result intent left behind, the record
 * stores and the server's request log. play builds the intent with fixed comic details and allows
 * 2.5 s for loading. view reaches the reader view, and menu runs a whole menu cycle for one item.
 */
package com.brimenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import com.brimenia.view.ComicLivePlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

import unnamed.RecordStore;

/** The player: reading the bundled and an online chapter, its menu, its end page and its exit. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTest {

    /** The player as the bookshelf starts it for a chapter. */
    private static ComiclivePlayerActivity play(String chapterId, String name, String link, String page) throws Exception {
        // Only the chapter id, name, link and start page vary. The link is either the server's
        // chapter URL or a bundled asset.
        Intent intent = new Intent().setClassName("com.brimenia", ComiclivePlayerActivity.class.getName())
                .putExtra("comicId", "600001").putExtra("contentId", "600001").putExtra("contentName", "星河漫游记")
                .putExtra("chapterId", chapterId).putExtra("chapterName", name).putExtra("link", link)
                .putExtra("pageNum", page).putExtra("image", "http://203.0.113.20:9595/img/cover.png").putExtra("playWay", "2");
        ComiclivePlayerActivity player = Driver.start(intent);
        Driver.run(2500);
        return player;
    }

    private static ComicLivePlayerView view(ComiclivePlayerActivity player) {
        return ComiclivePlayerActivity.getPlayer(player);
    }

    private static void menu(ComiclivePlayerActivity player, int item) {
        Menu menu = new RoboMenu(player);
        player.onCreateOptionsMenu(menu);
        player.onPrepareOptionsMenu(menu);
        player.onOptionsItemSelected(menu.findItem(item));
        // Creating, preparing, selecting and closing follows the order in which Android calls
        // these for a real menu.
        player.onOptionsMenuClosed(menu);
    }

    @Test
    public void theFirstRunReadsTheBundledChapterPageByPageAndItsNextChapterOpens() throws Exception {
        // On the first run the launcher's activity starts the player at once, and that started
        // intent is run here.
        ComiclivePlayerActivity player = Driver.start(shadowOf(Driver.startFromLauncher()).getNextStartedActivity());
        Driver.run(2500);
        assertTrue(ComiclivePlayerActivity.isPlayerReady(player));
        assertEquals(3, view(player).reader.getChapterIndex());
        assertEquals(1, view(player).reader.getCurrentPage());
        Driver.key(player, KeyEvent.KEYCODE_DPAD_UP);
        // Page positions count from zero and UP moves one page on. One UP gives 1, then DOWN and
        // two UPs trace 0, 1 and 2.
        assertEquals(1, view(player).reader.getPageCount());
        Driver.key(player, KeyEvent.KEYCODE_DPAD_DOWN);
        Driver.key(player, KeyEvent.KEYCODE_DPAD_UP);
        Driver.key(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(2, view(player).reader.getPageCount());
        // the last page's read asked for the neighbouring chapters
        assertTrue(server.log.contains("/spm/services/lastpage/recommend?categoryId=600001001"));

        // One UP past that page opens the end-page dialog instead of turning a page.
        Driver.key(player, KeyEvent.KEYCODE_DPAD_UP);
        Driver.run(500);
        AlertDialog endPage = ComicLivePlayerView.getPageDialog(view(player));
        assertTrue(endPage.isShowing());
        TextView next = (TextView) endPage.findViewById(R.id.stoppage_chapter_next);
        assertTrue(next.getText().toString().contains("[0002][旧港]"));
        // Choosing the next chapter finishes the player with a result that names that chapter and
        // page 0. The bookshelf it also starts then opens the chapter from the server's URL.
        next.performClick();
        ShadowActivity shadow = shadowOf(player);
        assertTrue(player.isFinishing());
        assertEquals("600001002", shadow.getResultIntent().getStringExtra("categoryId"));
        assertEquals("0", shadow.getResultIntent().getStringExtra("pageNum"));
        // the bookshelf that follows the first run opens that chapter
        BookshelfActivity shelf = Driver.start(shadow.getNextStartedActivity());
        Driver.run(1500);
        Intent opened = shadowOf(shelf).getNextStartedActivity();
        assertEquals("http://203.0.113.20:9595/dmh/600001002.dmh?cid=600001002", opened.getStringExtra("link"));
    }

    @Test
    public void anOnlineChapterIsReadInRangesToItsEndPageWithBothNeighbours() throws Exception {
        ComiclivePlayerActivity player = play("600001003", "[0003]", "http://203.0.113.20:9595/dmh/600001003.dmh?cid=600001003", "1");
        assertTrue(ComiclivePlayerActivity.isPlayerReady(player));
        assertEquals(1, view(player).reader.getPageCount());
        // the chapter's name comes from the first answer's chaptername header
        assertEquals("[0003][星图]", player.chapterName);
        // The first read asks only for bytes 0 to 23, which is 24 bytes, and carries extra query
        // parameters.
        assertTrue(server.log.contains("/dmh/600001003.dmh?cid=600001003&paycheck=true&playlog=first [bytes=0-23]"));
        Driver.key(player, KeyEvent.KEYCODE_DPAD_UP);
        Driver.key(player, KeyEvent.KEYCODE_DPAD_UP);
        Driver.run(500);
        AlertDialog endPage = ComicLivePlayerView.getPageDialog(view(player));
        assertTrue(endPage.isShowing());
        assertTrue(((TextView) endPage.findViewById(R.id.stoppage_chapter_next)).getText().toString().contains("[0004][风暴]"));
        TextView previous = (TextView) endPage.findViewById(R.id.stoppage_chapter_back);
        assertTrue(previous.getText().toString().contains("[0002][旧港]"));
        // Going back leaves a result that marks the chapter as not local. The default of true
        // would fail the check if the extra were missing.
        previous.performClick();
        assertEquals("600001002", shadowOf(player).getResultIntent().getStringExtra("categoryId"));
        assertFalse(shadowOf(player).getResultIntent().getBooleanExtra("isLocalChapter", true));
    }

    @Test
    public void aChapterThatCannotBeReadShowsAnErrorAndClosesThePlayer() throws Exception {
        // The load fails with status 404, which the dialog shows. Pressing its positive button
        // finishes the player.
        ComiclivePlayerActivity player = play("600009999", "[9999]", "http://203.0.113.20:9595/dmh/600009999.dmh?cid=600009999", "0");
        assertFalse(ComiclivePlayerActivity.isPlayerReady(player));
        AlertDialog error = (AlertDialog) Driver.dialog();
        assertEquals("网络错误(404),请稍后重试", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.run(200);
        assertTrue(player.isFinishing());
    }

    @Test
    public void theMenuSavesABookmarkJumpsAndPlaysByItself() throws Exception {
        ComiclivePlayerActivity player = play("600001001", "[0001][启程]", "file://android_assets/comic.xmh", "0");
        Driver.key(player, KeyEvent.KEYCODE_DPAD_UP);
        menu(player, 9);
        // The store opened with 2 is queried by content id. Its row holds page 1, the page the
        // bookmark was taken on.
        RecordStore bookmarks = new RecordStore(player, 2);
        Cursor saved = bookmarks.queryByContent("600001");
        assertTrue(saved.moveToFirst());
        assertEquals("1", saved.getString(saved.getColumnIndex("pagenum")));
        saved.close();
        bookmarks.close();

        // the bookmark panel lists it and opens its page; Back leaves the panel
        Driver.key(player, KeyEvent.KEYCODE_DPAD_UP);
        menu(player, 10);
        android.widget.ListView panel = (android.widget.ListView) player.findViewById(R.id.bookmark_listview);
        assertEquals(1, panel.getAdapter().getCount());
        // Clicking the panel's only row returns to the content view at the bookmarked page 1,
        // although the reader had moved on to page 2.
        panel.performItemClick(panel.getAdapter().getView(0, null, panel), 0, 0);
        Driver.run(500);
        assertEquals(player.contentView, player.currentView);
        assertEquals(1, view(player).reader.getPageCount());
        menu(player, 10);
        // Back while the panel is open returns to the content view instead of leaving the player.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(player.contentView, player.currentView);

        menu(player, 12);
        assertFalse(view(player).reader.pageView.isPageNumberVisible());

        // jump to the third page
        menu(player, 11);
        assertTrue(player.popup.isShowing());
        ((android.widget.SeekBar) player.jumpView.findViewById(R.id.slider)).setProgress(2);
        player.jumpView.findViewById(R.id.btn_jump).performClick();
        Driver.run(500);
        assertFalse(player.popup.isShowing());
        assertEquals(2, view(player).reader.getPageCount());
        // Stepping back to page 1 lets the automatic turn below show as a move from 1 to 2.
        Driver.key(player, KeyEvent.KEYCODE_DPAD_DOWN);

        menu(player, 14);
        AlertDialog interval = (AlertDialog) Driver.dialog();
        // The second interval in the list is chosen. The page is still 1 after 0.3 s and reaches 2
        // within the next 3.5 s.
        interval.getListView().performItemClick(null, 1, 1);
        Driver.run(300);
        assertTrue(player.autoPlay);
        assertEquals(1, view(player).reader.getPageCount());
        Driver.run(3500);
        assertEquals(2, view(player).reader.getPageCount());
    }

    @Test
    public void backAsksBeforeLeavingAndKeepsThePlaceRead() throws Exception {
        ComiclivePlayerActivity player = play("600001001", "[0001][启程]", "file://android_assets/comic.xmh", "0");
        Driver.key(player, KeyEvent.KEYCODE_DPAD_UP);
        // The first Back only opens the exit dialog, and the player keeps running.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = view(player).chapterDialog;
        assertTrue(exit.isShowing());
        assertEquals("确定要退出阅读?", ((TextView) exit.findViewById(R.id.creative_none)).getText().toString());
        // the share row offers sending the chapter by text message
        exit.findViewById(R.id.creative_none_last).performClick();
        ((AlertDialog) Driver.dialog()).getListView().performItemClick(null, 0, 0);
        // The first share choice builds a send-to intent whose text names the book and the
        // chapter.
        Intent sms = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains("《星河漫游记》第1话[启程]"));
        // A second Back leaves the dialog showing instead of closing the player.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.run(500);
        assertTrue(player.isFinishing());
        // Leaving stores page 1, the page reached by the one UP, in both the result intent and
        // record store 1.
        assertEquals("1", shadowOf(player).getResultIntent().getStringExtra("pageNum"));
        RecordStore lastRead = new RecordStore(player, 1);
        Cursor place = lastRead.queryByContent("600001");
        assertTrue(place.moveToFirst());
        assertEquals("1", place.getString(place.getColumnIndex("pagenum")));
        place.close();
        lastRead.close();
        boolean logged = false;
        for (String request : server.log) {
            // The exit also logs the reading to the server, and only the request's prefix is
            // matched.
            logged |= request.startsWith("/spm/services/onlinewatchx/owx?contentCode=600001&contentPage=3&watchPage=2");
        }
        assertTrue(logged);
        assertNotNull(view(player));
    }
}
