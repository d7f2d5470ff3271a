/*
 * Creates and upgrades the purchase table for PurchaseStore, taking the database version from the
 * store's version field. onCreate builds a table with an autoincrement _id and non-null chapterId,
 * contentId and userID text columns. onUpgrade drops and recreates the table, so all stored rows
 * are lost on a version change.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class PurchaseDbHelper extends SQLiteOpenHelper {
    final PurchaseStore owner;
    private String tableName;

    public PurchaseDbHelper(PurchaseStore store, Context context, String name, String tableName) {
        super(context, name, null, store.version);
        this.owner = store;
        this.tableName = tableName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + this.tableName + "(" + "_id" + " integer primary key AUTOINCREMENT, "
                + "chapterId" + " text not null, " + "contentId" + " text not null, " + "userID" + " text not null" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + this.tableName);
        onCreate(db);
    }
}
