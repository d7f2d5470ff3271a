/*
 * Keeps chapter download records in a SQLite database at schema version 3, one row a chapter in
 * tb_table; when the stored version differs, onUpgrade drops the table named by tableName and
 * rebuilds it, losing its rows.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDatabase extends SQLiteOpenHelper {
   public String tableName;

   public DownloadDatabase(Context context, String name, String tableName) {
      super(context, name, null, 3);
      this.tableName = tableName;
   }

   @Override
   public void onCreate(SQLiteDatabase database) {
      // Sizes, received bytes and download state are stored as text, defaulting to '0', '0' and
      // 'false'.
      database.execSQL("create table tb_table( _id integer primary key AUTOINCREMENT,contentName text ,comicID text ,imageUrl text ,contentID text not null,chapterName text not null,chapterId text not null,DmhDlUrl text,DmhTotalSize text default '0',receiveData text default '0',position text ,totalshowsize text ,DownloadState text default 'false');");
   }

   @Override
   public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      database.execSQL("drop table if exists " + this.tableName);
      this.onCreate(database);
   }
}
