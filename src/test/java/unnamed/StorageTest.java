/*
 * Exercises the app's local stores under Robolectric, with the test application as context.
 * RecordStore serves as the last-read place and as user bookmarks, and DownloadDbHelper holds
 * download tasks. Each test opens its store, writes rows, reads them back through cursors, then
 * closes the cursors and the store. The assertions pin down row limits, duplicate handling, and
 * which saves replace a row instead of adding one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local stores: the last read place, bookmarks and downloads. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void lastReadKeepsOneRowPerComic() {
        // The store opened with 1 is used here as the last-read place.
        RecordStore lastRead = new RecordStore(context, 1);
        lastRead.saveRecord("book", "book", "Book", "c1", "[0001][One]", "img", "link", "3");
        // A second save for the same comic is expected to replace the first row, so the query
        // below finds one row holding c2.
        lastRead.saveRecord("book", "book", "Book", "c2", "[0002][Two]", "img", "link", "5");
        Cursor cursor = lastRead.queryByContent("book");
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("c2", lastRead.getChapterId(cursor));
        assertEquals("book", lastRead.getContentId(cursor));
        cursor.close();
        lastRead.close();
    }

    @Test
    public void userBookmarksRefuseDuplicatesAndKeepTenPerComicAndFiftyInAll() {
        RecordStore bookmarks = new RecordStore(context, 2);
        // The first insert is expected to return 1, and an identical second insert -2, meaning the
        // duplicate is refused.
        assertEquals(1, bookmarks.insertNewRecord("a", "a", "A", "c1", "ch", "img", "l", "0"));
        assertEquals(-2, bookmarks.insertNewRecord("a", "a", "A", "c1", "ch", "img", "l", "0"));
        // Eleven more pages of comic a make twelve bookmarks, of which only ten are expected to
        // remain.
        for (int page = 1; page < 12; page++) {
            bookmarks.insertNewRecord("a", "a", "A", "c1", "ch", "img", "l", "" + page);
        }
        Cursor perComic = bookmarks.queryByContent("a");
        assertEquals(10, perComic.getCount());
        perComic.close();
        // Nine more comics with six pages each add 54 bookmarks. With a's ten, 64 are offered, and
        // the store is expected to keep fifty in all.
        for (int comic = 0; comic < 9; comic++) {
            for (int page = 0; page < 6; page++) {
                bookmarks.insertNewRecord("b" + comic, "b", "B", "c", "ch", "img", "l", "" + page);
            }
        }
        Cursor all = bookmarks.queryAll();
        assertEquals(50, all.getCount());
        all.close();
        // Deleting comic b8's page 5 is expected to remove exactly one row, so that bookmark
        // survived the trimming.
        assertEquals(1, bookmarks.deleteRecord("b8", "c", "5"));
        bookmarks.close();
    }

    @Test
    public void downloadTasksAreOneRowPerChapter() {
        DownloadDbHelper downloads = new DownloadDbHelper(context);
        // A null chapter name is expected to make saveTask refuse the task.
        assertFalse(downloads.saveTask("Book", "book", "book", null, "c1", "url", 10, 0, true, "img", "0", "0"));
        assertTrue(downloads.saveTask("Book", "book", "book", "[0001][One]", "c1", "url", 10, 0, true, "img", "0", "0"));
        // Saving the same chapter again updates its row: a progress of 10 and a false state
        // replace 0 and true.
        assertTrue(downloads.saveTask("Book", "book", "book", "[0001][One]", "c1", "url", 10, 10, false, "img", "0", "0"));
        downloads.saveTask("Book", "book", "book", "[0002][Two]", "c2", "url", 10, 0, true, "img", "1", "0");
        Cursor chapter = downloads.queryChapter("book", "c1");
        assertEquals(1, chapter.getCount());
        chapter.moveToFirst();
        // Read back as strings, the received amount comes out as "10" and the state as "false".
        assertEquals("10", chapter.getString(chapter.getColumnIndex("receiveData")));
        assertEquals("false", chapter.getString(chapter.getColumnIndex("DownloadState")));
        chapter.close();
        // Deleting c1 removes its single row and leaves only c2 for this comic.
        assertEquals(1, downloads.deleteTask("book", "c1"));
        Cursor rest = downloads.queryChapters("book");
        assertEquals(1, rest.getCount());
        rest.close();
        downloads.close();
    }
}
