/*
 * Drives the bookshelf and the download manager through real taps and checks the effects in three
 * places: the server's request log, the download database and the chapter files on disk.
 * selectChapters is the shared first step. It opens the bookshelf, switches it to download mode
 * and taps chapter rows, leaving the start button for each test to press. chapterFile maps a
 * chapter id to the path the app stores it under. network turns the shadowed connectivity off or
 * on, so a test can make a download fail and then resume it.
 */
package com.brimenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.CacheStorage;
import unnamed.DownloadDbHelper;
import unnamed.PlaybackCallback;

/** Chapter downloads from the bookshelf and the download manager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest extends AppTest {

    /** Download mode on a page of the spinner, with these rows of its chapters selected by taps. */
    private static BookshelfActivity selectChapters(int page, int... rows) throws Exception {
        // settle follows any activities the bookshelf starts until one second passes with nothing
        // new, then returns the one on top; the cast holds only if the bookshelf is still on top.
        BookshelfActivity shelf = (BookshelfActivity) Driver.settle(
                Driver.start(new Intent().setClassName("com.brimenia", BookshelfActivity.class.getName())), 1000);
        shelf.chapterSpinner.setSelection(page);
        // The spinner's page needs time to load its chapters, because the taps below need the
        // page's rows in the adapter.
        Driver.run(1500);
        shelf.manageButton.performClick();
        GridView grid = (GridView) shelf.findViewById(R.id.chapter_grid);
        for (int row : rows) {
            // Each click goes to a row view that the adapter builds fresh, without a recycled
            // view, rather than to one of the grid's own children.
            shelf.gridAdapter.getView(row, null, grid).performClick();
        }
        // Lets the taps' work run. The loop below then drains every started intent, so later
        // getNextStartedActivity calls see only what a test's own taps start.
        Driver.run(300);
        // a tap on a page's first chapter in download mode also opens it, as the list does
        while (shadowOf(shelf).getNextStartedActivity() != null) {
        }
        assertTrue(shelf.startDownloadButton.isShown());
        return shelf;
    }

    private static File chapterFile(String chapterId) {
        // Every chapter here belongs to content 600001, so the chapter id alone picks the file.
        return new File(CacheStorage.getDmhFilePath("600001", chapterId));
    }

    private static void network(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            // With no active network info the app has no connection; the other branch restores a
            // connected Wi-Fi network.
            shadowOf(connectivity).setActiveNetworkInfo(null);
        } else {
            shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        }
    }

    @Test
    public void selectedChaptersDownloadInRangesAndPlayWithoutTheServer() throws Exception {
        // the second page's two chapters, 0101 and 0102
        BookshelfActivity shelf = selectChapters(1, 0, 1);
        shelf.startDownloadButton.performClick();
        Driver.run(3000);
        assertEquals("已添加到下载队列中。。。", ShadowToast.getTextOfLatestToast());
        for (String chapter : new String[] {"600001101", "600001102"}) {
            // The first request for each chapter covers bytes 0 to 524287, which is the first 512
            // KiB, so the chapter is fetched in ranges.
            assertTrue(server.log.contains("/dmh/" + chapter + ".dmh?cid=" + chapter + " [bytes=0-524287]"));
            DownloadDbHelper downloads = new DownloadDbHelper(shelf);
            Cursor row = downloads.queryChapter("600001", chapter);
            assertTrue(row.moveToFirst());
            assertEquals("false", row.getString(row.getColumnIndex("DownloadState")));
            // The size recorded in the database must equal the file's length on disk.
            assertEquals(chapterFile(chapter).length(), Long.parseLong(row.getString(row.getColumnIndex("DmhTotalSize"))));
            row.close();
            downloads.close();
        }

        // back in reading mode a downloaded chapter opens its file
        shelf.handler.sendEmptyMessage(36);
        Driver.run(200);
        GridView grid = (GridView) shelf.findViewById(R.id.chapter_grid);
        shelf.gridAdapter.getView(1, null, grid).performClick();
        Driver.run(500);
        Intent opened = shadowOf(shelf).getNextStartedActivity();
        assertEquals(chapterFile("600001102").getPath(), opened.getStringExtra("link"));
        // Every request logged after this point comes from the player. None of them may fetch a
        // chapter file, because the link points at the local copy.
        int asked = server.log.size();
        ComiclivePlayerActivity player = Driver.start(opened);
        Driver.run(2500);
        assertTrue(ComiclivePlayerActivity.isPlayerReady(player));
        for (String request : server.log.subList(asked, server.log.size())) {
            assertFalse(request, request.startsWith("/dmh/"));
        }

        // a downloaded chapter whose file is gone is offered again for download
        long size = chapterFile("600001101").length();
        // The old length is kept first, so the new download can be checked to give a file of the
        // same size.
        assertTrue(chapterFile("600001101").delete());
        shelf.gridAdapter.getView(0, null, grid).performClick();
        AlertDialog missing = (AlertDialog) Driver.dialog();
        assertEquals("文件不存在，可以选择重新下载或者在线观看?", ((android.widget.TextView) missing.findViewById(android.R.id.message)).getText().toString());
        // The positive button downloads the chapter again, and after the run the file must be back
        // at its old length.
        missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.run(1500);
        assertEquals(size, chapterFile("600001101").length());
    }

    @Test
    public void theManagerPausesResumesAndDeletesTasks() throws Exception {
        // two of the first page's 100 chapters
        BookshelfActivity shelf = selectChapters(0, 1, 2);
        // The manager opens before the download starts, so its list is seen growing from empty.
        DLManagerActivity manager = Driver.start(new Intent().setClassName("com.brimenia", DLManagerActivity.class.getName()));
        ListView list = (ListView) manager.findViewById(R.id.task_list);
        assertEquals(0, manager.refresher.getCount());
        // queued without a network: the first task's failure waits on the main thread, which the test holds
        network(false);
        shelf.startDownloadButton.performClick();
        // A plain sleep, unlike Driver.run, leaves the main looper unrun. The queued tasks are
        // therefore seen before the first task's failure is delivered.
        Thread.sleep(1000);
        assertEquals(2, manager.refresher.getCount());
        PlaybackCallback running = manager.refresher.getTask(0);
        PlaybackCallback waiting = manager.refresher.getTask(1);
        // getTask returns the task objects themselves, so later reads of their state fields show
        // what later clicks and runs did to them.
        assertEquals(2, running.state);
        assertEquals(1, waiting.state);
        // A click on the waiting row changes its state from 1 to 3. The run that follows moves the
        // running task from 2 to 4 and leaves that 3 unchanged.
        manager.refresher.getView(1, null, list).performClick();
        assertEquals(3, waiting.state);

        // without a network the running task fails; the paused one stays paused
        Driver.run(1000);
        assertEquals(4, running.state);
        assertEquals(3, waiting.state);

        network(true);
        manager.refresher.getView(1, null, list).performClick();
        Driver.run(2000);
        manager.refresher.getView(0, null, list).performClick();
        Driver.run(2000);
        assertEquals(0, running.state);
        assertEquals(0, waiting.state);
        // the rows and counts show the finished tasks at once
        assertEquals(R.drawable.dlcomplete, shadowOf(list.getChildAt(0).findViewById(R.id.item_status_ib).getBackground()).getCreatedFromResId());
        assertEquals("已下载2话", ((android.widget.TextView) manager.findViewById(R.id.downloaded_count)).getText().toString());

        manager.findViewById(R.id.edit_button).performClick();
        manager.refresher.getView(0, null, list).performClick();
        // Edit mode turns a row click into a selection, so only the first task is deleted once the
        // dialog's positive button confirms it.
        manager.findViewById(R.id.delete_button).performClick();
        ((AlertDialog) Driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.run(1000);
        assertEquals(1, manager.refresher.getCount());
        // The deleted task's file is removed with it, and the other task's file stays.
        assertFalse(chapterFile(running.chapterId).exists());
        assertTrue(chapterFile(waiting.chapterId).exists());
        assertEquals("已下载1话", ((android.widget.TextView) manager.findViewById(R.id.downloaded_count)).getText().toString());
    }
}
