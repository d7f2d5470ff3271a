/*
 * Stores chapter download records in one SQLite table, where rows are looked up by the pair
 * contentID plus chapterId. The constructor opens a writable database through DownloadDatabase
 * straight away, and every method shares that handle, so close() must come last. saveTask is the
 * upsert entry point: it checks whether a row exists for the pair and then calls updateTask or
 * insertTask. The query methods return open Cursors, which the caller must close.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DownloadDbHelper {

    private Context context;
    private SQLiteDatabase database;
    private DownloadDatabase helper;

    public DownloadDbHelper(Context context) {
        this.context = context;
        this.helper = new DownloadDatabase(this.context, "db_table.db", "tb_table");
        this.database = this.helper.getWritableDatabase();
    }

    /**
     * Returns false without touching the database when contentId, contentName, chapterName,
     * chapterId or imageUrl is null; comicId, downloadUrl, position and totalShowSize may be null.
     * Returns true once either branch runs, whether or not the write changed a row.
     */
    public boolean saveTask(String contentName, String comicId, String contentId, String chapterName,
                              String chapterId, String downloadUrl, long totalSize, long receivedSize, boolean unfinished, String imageUrl, String position, String totalShowSize) {
        boolean saved = false;
        if (contentId != null && contentName != null && chapterName != null && chapterId != null
                && imageUrl != null) {
            String querySql = "select * from tb_table where contentID = ? and chapterId = ?;";
            Cursor cursor = this.database.rawQuery(querySql, new String[]{contentId, chapterId});
            // An existing row goes through updateTask, which leaves its position and totalshowsize
            // columns as they were; only a newly inserted row receives those two values.
            if (cursor.moveToFirst()) {
                this.updateTask(contentName, comicId, contentId, chapterName, chapterId, downloadUrl, totalSize,
                        receivedSize, unfinished, imageUrl);
            } else {
                this.insertTask(contentName, comicId, contentId, chapterName, chapterId, downloadUrl, totalSize,
                        receivedSize, unfinished, imageUrl, position, totalShowSize);
            }

            // The cursor only served as a presence check, so it is closed on both branches after
            // the write.
            cursor.close();
            saved = true;
        }

        return saved;
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has that contentID and chapterId.
     */
    public int deleteTask(String contentId, String chapterId) {
        String whereClause = "contentID =? and chapterId =?";
        String[] whereArgs = new String[]{contentId, chapterId};
        return this.database.delete("tb_table", whereClause, whereArgs);
    }

    /**
     * Sizes are stored as decimal text, for example 1048576 becomes "1048576", and the flag as the
     * text "true" or "false" in DownloadState. Returns the new row id, or -1 if
     * SQLiteDatabase.insert fails.
     */
    private long insertTask(String contentName, String comicId, String contentId, String chapterName,
                              String chapterId, String downloadUrl, long totalSize, long receivedSize, boolean unfinished, String imageUrl,
                              String position, String totalShowSize) {
        ContentValues values = new ContentValues();
        values.put("contentName", contentName);
        values.put("comicID", comicId);
        values.put("imageUrl", imageUrl);
        values.put("contentID", contentId);
        values.put("chapterName", chapterName);
        values.put("chapterId", chapterId);
        values.put("DmhDlUrl", downloadUrl);
        values.put("DmhTotalSize", String.valueOf(totalSize));
        values.put("receiveData", String.valueOf(receivedSize));
        values.put("position", position);
        values.put("totalshowsize", totalShowSize);
        if (unfinished) {
            values.put("DownloadState", "true");
        } else {
            values.put("DownloadState", "false");
        }

        Log.e("demo", "insert(String contentName, String comicId, String contentId）===走了");
        return this.database.insert("tb_table", null, values);
    }

    /**
     * Rewrites every column except position and totalshowsize on all rows matching the pair, and
     * returns how many rows changed. It is public, so a direct call skips the null checks that
     * saveTask applies.
     */
    public long updateTask(String contentName, String comicId, String contentId, String chapterName,
                             String chapterId, String downloadUrl, long totalSize, long receivedSize, boolean unfinished, String imageUrl) {
        String whereClause = "contentID =? and chapterId =?";
        String[] whereArgs = new String[]{contentId, chapterId};
        ContentValues values = new ContentValues();
        values.put("contentName", contentName);
        values.put("comicID", comicId);
        values.put("imageUrl", imageUrl);
        values.put("contentID", contentId);
        values.put("chapterName", chapterName);
        values.put("chapterId", chapterId);
        values.put("DmhDlUrl", downloadUrl);
        values.put("DmhTotalSize", String.valueOf(totalSize));
        values.put("receiveData", String.valueOf(receivedSize));
        if (unfinished) {
            values.put("DownloadState", "true");
        } else {
            values.put("DownloadState", "false");
        }

        Log.e("demo", "update(String contentName, String comicId, String contentId）===走了");
        return this.database.update("tb_table", values, whereClause, whereArgs);
    }

    /**
     * Closes the database opened in the constructor; cursors already returned and later calls on
     * this object cannot use it afterwards.
     */
    public void close() {
        this.helper.close();
    }

    /**
     * GROUP BY contentID yields one row per contentID; with no aggregate functions, SQLite fills
     * the other columns from an arbitrary row of each group. Groups are ordered by _id descending.
     */
    public Cursor queryAllTasks() {
        return this.database.rawQuery("select * from tb_table GROUP BY contentID ORDER BY  _id desc",
                                      null);
    }

    /**
     * String.valueOf turns a null contentId into the text "null", so a null id matches rows
     * holding that text rather than raising an error.
     */
    public Cursor queryChapters(String contentId) {
        String querySql = "select * from tb_table where contentID = ? order by chapterId asc";
        return this.database.rawQuery(querySql, new String[]{String.valueOf(contentId)});
    }

    /**
     * Same lookup that saveTask uses as its existence check, but here the cursor goes to the
     * caller.
     */
    public Cursor queryChapter(String contentId, String chapterId) {
        String querySql = "select * from tb_table where contentID = ? and chapterId = ? order by chapterId asc";
        return this.database.rawQuery(querySql,
                new String[]{String.valueOf(contentId), String.valueOf(chapterId)});
    }
}
