/*
 * Records in a local SQLite table which chapters of which content belong to a user. The
 * constructor opens a writable database immediately, so every method can use db until close is
 * called. insertIfAbsent adds a row only when queryRecord finds none for that chapter, content and
 * user, and queryByContent lists a user's rows for one content.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PurchaseStore {
    /**
     * This field is read by PurchaseDbHelper's constructor. Field initializers run before the
     * constructor body, so the helper sees 1.
     */
    int version = 1;
    private SQLiteDatabase db;
    private Context context;
    private String dbName = "IsBuydbName";
    private String tableName = "IsBuytableName";
    private PurchaseDbHelper purchaseDbHelper;

    public PurchaseStore(Context context) {
        this.context = context;
        // 初始化数据库
        purchaseDbHelper = new PurchaseDbHelper(this, this.context, this.dbName, this.tableName);
        db = purchaseDbHelper.getWritableDatabase();
    }

    /**
     * Returns false only when an argument is null, and returns true whether a row was added or
     * already existed.
     */
    public boolean insertIfAbsent(String chapterId, String contentId, String userId) {
        if ((chapterId == null) || (contentId == null) || (userId == null))
            return false;
        Cursor cursor = queryRecord(chapterId, contentId, userId);
        if (!cursor.moveToFirst())
            insertRecord(chapterId, contentId, userId);
        cursor.close();
        return true;
    }

    public long insertRecord(String chapterId, String contentId, String userId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("chapterId", chapterId);
        contentValues.put("contentId", contentId);
        contentValues.put("userID", userId);
        // SQLiteDatabase.insert returns the new row id, or -1 on error.
        return db.insert(tableName, null, contentValues);
    }

    public Cursor queryByContent(String contentId, String userId) {
        String sql = "select * from " + tableName + " " + "where " + "contentId" + " = ? and "
                + "userID" + " = ?";
        return db.rawQuery(sql, new String[] { String.valueOf(contentId), String.valueOf(userId) });
    }

    public Cursor queryRecord(String chapterId, String contentId, String userId) {
        String sql = "select * from " + tableName + " " + "where " + "contentId" + " = ? and "
                + "userID" + " = ? and " + "chapterId" + " = ?";
        return db.rawQuery(sql,
                new String[] { String.valueOf(contentId), String.valueOf(userId), String.valueOf(chapterId) });
    }

    public void close() {
        if (this.purchaseDbHelper != null)
            this.purchaseDbHelper.close();
    }

}
