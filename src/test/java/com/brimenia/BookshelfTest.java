/*
 * Exercises startup and the bookshelf end to end under Robolectric. It covers first and later
 * launches, the comic's header, chapter spinner and grid, the ad banner and recommendations, and
 * opening free and paid chapters. It also covers sharing from the player's exit dialog, the end
 * page's next-chapter button, the bookshelf's exit dialog and the read bar. Two helpers open the
 * bookshelf and tap a grid row. BookshelfActivity's static resultHandled and backPressed flags are
 * cleared before another chapter is opened in the same test.
 */
package com.brimenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.brimenia.view.ComicLivePlayerView;

import unnamed.AppConfig;
import unnamed.RecordStore;

/** Start, the bookshelf and opening chapters online, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfTest extends AppTest {

    private static BookshelfActivity openBookshelf() throws Exception {
        // Driver.settle is given 1500 ms for the bookshelf's startup loading before the cast.
        Activity shown = Driver.settle(Driver.start(new Intent().setClassName("com.brimenia", BookshelfActivity.class.getName())), 1500);
        return (BookshelfActivity) shown;
    }

    /**
     * Returns the activity that the tap started, or null when the tap only opened a dialog, as
     * happens for a paid chapter.
     */
    private static Intent tapChapter(BookshelfActivity shelf, int row) throws Exception {
        GridView grid = (GridView) shelf.findViewById(R.id.chapter_grid);
        // the row as the grid binds it, whether or not it is scrolled into view
        shelf.gridAdapter.getView(row, null, grid).performClick();
        Driver.run(1500);
        return shadowOf(shelf).getNextStartedActivity();
    }

    @Test
    public void firstLaunchPlaysTheBundledChapterAndLaterOnesShowTheSplashThenTheBookshelf() throws Exception {
        // The first launch goes straight to the player with the chapter bundled in the app's
        // assets, and the launcher screen finishes itself.
        Activity first = Driver.startFromLauncher();
        Intent player = shadowOf(first).getNextStartedActivity();
        assertEquals(ComiclivePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("file://android_assets/comic.xmh", player.getStringExtra("link"));
        assertEquals("600001001", player.getStringExtra("chapterId"));
        assertTrue(first.isFinishing());

        // A later launch shows the splash instead. Nothing has started after 1500 ms, and the
        // bookshelf appears within the 2500 ms settle.
        Activity second = Driver.startFromLauncher();
        assertNotNull(second.findViewById(R.id.splashView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(null, shadowOf(second).getNextStartedActivity());
        assertEquals(BookshelfActivity.class, Driver.settle(second, 2500).getClass());
        // the splash fetched in the background is kept for the next start
        assertNotNull(unnamed.CacheStorage.loadBytes(second, "splash.png"));
    }

    @Test
    public void bookshelfShowsTheComicAndPagesThroughItsChapters() throws Exception {
        BookshelfActivity shelf = openBookshelf();
        List<String> texts = Driver.texts(shelf);
        assertTrue(texts.contains("星河漫游记"));
        assertTrue(texts.contains("作者: 林青"));
        assertTrue(texts.contains("连载中"));
        // The chapters are split into ranges of 100: the spinner holds 1-100 and the rest, and the
        // first range fills the grid with 100 rows.
        assertEquals(2, shelf.chapterSpinner.getCount());
        assertEquals("1-100", shelf.chapterSpinner.getItemAtPosition(0));
        assertEquals(100, shelf.gridAdapter.getCount());
        assertTrue(texts.contains("第1话[启程]"));
        // the ad banner cycles through the stand-in's two ads; a tap opens the ad's page
        assertEquals(2, BookshelfActivity.getDragView(shelf).getChildCount());
        assertTrue(BookshelfActivity.isAdCycleStarted(shelf));
        BookshelfActivity.getDragView(shelf).getChildAt(1).performClick();
        assertEquals("http://wap.portal.example/ad/2", shadowOf(shelf).getNextStartedActivity().getStringExtra("url"));
        // Three recommended books are loaded; the exit dialog shows them.
        assertEquals(3, shelf.recommendList.size());

        // Choosing the second range fetches pageNum=2 with pageSize=100 from the server. That page
        // holds 2 chapters, starting at 第101话, and the request is checked in the server's log.
        shelf.chapterSpinner.setSelection(1);
        Driver.run(1500);
        assertEquals(2, shelf.gridAdapter.getCount());
        assertTrue(Driver.texts(shelf).contains("第101话[灯塔·九]"));
        assertTrue(server.log.contains("/portal/services/category/rescontent?categoryId=600001&pageSize=100&pageNum=2&matchType=5"));
    }

    @Test
    public void aFreeChapterOpensThePlayerAndAfterItsNextChapterTheGridStillOpensChapters() throws Exception {
        // The controller is kept so the bookshelf can be paused while the player runs and resumed
        // after it.
        ActivityController<BookshelfActivity> run = Robolectric.buildActivity(BookshelfActivity.class).setup();
        BookshelfActivity shelf = run.get();
        Driver.run(1500);
        // Row 1 is the second chapter, which is free, so the tap starts the player at once with
        // that chapter's link and name.
        Intent player = tapChapter(shelf, 1);
        assertEquals(ComiclivePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://203.0.113.20:9595/dmh/600001002.dmh?cid=600001002", player.getStringExtra("link"));
        assertEquals("[0002][旧港]", player.getStringExtra("chapterName"));

        // 分享 → 发送给好友 attaches the cover that the bookshelf loaded
        run.pause();
        ComiclivePlayerActivity reader = Driver.start(player);
        Driver.run(2500);
        // Back in the player opens its exit dialog, whose share row is creative_none_last.
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ComiclivePlayerActivity.getPlayer(reader).chapterDialog;
        exit.findViewById(R.id.creative_none_last).performClick();
        ((AlertDialog) Driver.dialog()).getListView().performItemClick(null, 1, 1);
        // The chooser wraps the send intent, and that intent's EXTRA_STREAM is the cover.
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        // The negative button closes the exit dialog before reading goes on.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // the end page's 下一话 opens the next chapter; back on the bookshelf, the grid opens chapters again
        for (int page = 0; page < 3; page++) {
            // Three DPAD_UP presses page past the chapter's last page to the end page.
            Driver.key(reader, KeyEvent.KEYCODE_DPAD_UP);
        }
        Driver.run(500);
        ComicLivePlayerView.getPageDialog(ComiclivePlayerActivity.getPlayer(reader)).findViewById(R.id.stoppage_chapter_next).performClick();
        // 下一话 finishes the player with a result, which is handed to the bookshelf by hand before
        // it resumes.
        shadowOf(shelf).receiveResult(player, Activity.RESULT_OK, shadowOf(reader).getResultIntent());
        run.resume();
        Driver.run(1500);
        // On resume the bookshelf opens the next chapter, 600001003.
        assertEquals("600001003", shadowOf(shelf).getNextStartedActivity().getStringExtra("chapterId"));
        // A later tap on row 1 still opens the second chapter, so the handled result leaves the
        // grid working.
        assertEquals("[0002][旧港]", tapChapter(shelf, 1).getStringExtra("chapterName"));
    }

    @Test
    public void aPaidChapterAsksToLogInThenShowsItsPriceAndTheOrderIsUnpaid() throws Exception {
        BookshelfActivity shelf = openBookshelf();
        // Row 5 is a paid chapter. Logged out, the tap starts nothing and asks to log in, and the
        // negative button declines.
        assertEquals(null, tapChapter(shelf, 5));
        AlertDialog login = (AlertDialog) Driver.dialog();
        assertEquals("您还没有登录，是否现在登录 ?", ((TextView) login.findViewById(android.R.id.message)).getText().toString());
        login.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        AppConfig.userId = "13800000001";
        // The kind 4 profile is written as a login would write it, so the app sees the user as
        // logged in.
        new RecordStore(shelf, 4).updateProfile("13800000001", "secret1", "true", "true", "true");
        BookshelfActivity.resultHandled = false;
        BookshelfActivity.backPressed = false;
        assertEquals(null, tapChapter(shelf, 5));
        // AppTest makes the server refuse orders, so confirming the 2.0 price ends in the failure
        // toast and no player.
        AlertDialog price = (AlertDialog) Driver.dialog();
        assertEquals("本集漫画2.0元,确认订购 ?", ((TextView) price.findViewById(android.R.id.message)).getText().toString());
        price.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.run(1500);
        assertEquals("订购失败,请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(shelf).getNextStartedActivity());

        // With orders accepted, the same row opens the player. Row 5 is the sixth chapter, so its
        // link ends in 600001006.
        server.acceptOrders(true);
        BookshelfActivity.resultHandled = false;
        BookshelfActivity.backPressed = false;
        tapChapter(shelf, 5);
        ((AlertDialog) Driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.run(1500);
        Intent player = shadowOf(shelf).getNextStartedActivity();
        assertEquals("http://203.0.113.20:9595/dmh/600001006.dmh?cid=600001006", player.getStringExtra("link"));
    }

    @Test
    public void backShowsTheExitDialogWithTheRecommendedBooks() throws Exception {
        BookshelfActivity shelf = openBookshelf();
        // Back on the bookshelf opens the exit dialog with the recommended books. Tapping book2
        // opens that book's page and closes the dialog.
        shelf.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) Driver.dialog();
        assertTrue(BookshelfActivity.isExitRequested(shelf));
        List<String> texts = Driver.texts(exit.getWindow().getDecorView());
        assertTrue(texts.contains("山海旅人"));
        assertTrue(texts.contains("机关少女"));
        exit.findViewById(R.id.book2).performClick();
        assertEquals("http://wap.portal.example/book/700002", shadowOf(shelf).getNextStartedActivity().getStringExtra("url"));
        assertTrue(!exit.isShowing());

        // The dialog's creative_up_backlayout row sets ChapterListAdapter.viewMode to 2 and shows
        // the select bar.
        shelf.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        ((AlertDialog) Driver.dialog()).findViewById(R.id.creative_up_backlayout).performClick();
        assertEquals(2, unnamed.ChapterListAdapter.viewMode);
        assertTrue(shelf.findViewById(R.id.select_bar).isShown());
    }

    @Test
    public void theReadBarContinuesWhereReadingStoppedAndTheNewestChapterOpens() throws Exception {
        // Kind 1 holds the last-read position. Saving chapter 3 at page index 1 before launch
        // makes the read bar show it, with the page one higher, as 第 2 页.
        RecordStore lastRead = new RecordStore(org.robolectric.RuntimeEnvironment.getApplication(), 1);
        lastRead.saveRecord("600001", "600001", "星河漫游记", "600001003", "[0003][星图]", "img",
                "http://203.0.113.20:9595/dmh/600001003.dmh?cid=600001003", "1");
        lastRead.close();
        BookshelfActivity shelf = openBookshelf();
        assertEquals("[0003][星图]", shelf.readChapterText.getText().toString());
        assertEquals(" 第 2 页", shelf.readPageText.getText().toString());
        // The read bar reopens the player at the stored link and page index.
        shelf.readBar.performClick();
        Driver.run(1500);
        Intent player = shadowOf(shelf).getNextStartedActivity();
        assertEquals("http://203.0.113.20:9595/dmh/600001003.dmh?cid=600001003", player.getStringExtra("link"));
        assertEquals("1", player.getStringExtra("pageNum"));

        BookshelfActivity.resultHandled = false;
        BookshelfActivity.backPressed = false;
        // newest_button opens chapter 600001102, the last of the 102 chapters (100 in the first
        // range plus 2 in the second).
        shelf.findViewById(R.id.newest_button).performClick();
        Driver.run(1500);
        player = shadowOf(shelf).getNextStartedActivity();
        assertEquals("http://203.0.113.20:9595/dmh/600001102.dmh?cid=600001102", player.getStringExtra("link"));
    }
}
