/*
 * Creates and upgrades the SQLite table for a RecordStore, picking the schema from the owner's
 * type: type 4 gets a settings table, type 3 a keyword table, and any other type the
 * chapter-record table. Version 3 is passed to SQLiteOpenHelper, and onUpgrade drops the table and
 * rebuilds it, so stored rows are lost on any version change.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DbHelper extends SQLiteOpenHelper {
	public String tableName;

	final RecordStore owner;

	public DbHelper(RecordStore owner, Context context, String name, String tableName) {
		// The null argument selects the default cursor factory.
		super(context, name, null, 3);
		this.owner = owner;

		this.tableName = tableName;
	}

	public void onCreate(SQLiteDatabase database) {
		String sql = "";
		if (owner.type == 4) {
			sql = "create table " + tableName + 
					"( _id integer primary key AUTOINCREMENT," + 

					RecordStore.shakeColumn + " text default 'true'," + 
					RecordStore.soundColumn + " text default 'true'," + 
					RecordStore.loadMoreColumn + " text default 'false'," + 
					RecordStore.rememberColumn + " text default 'false'," + 
					RecordStore.stateColumn + " text default 'false'," + 
					RecordStore.firstRunColumn + " text default 'true'," + 
					RecordStore.phoneColumn + " text default '',"+ 
					RecordStore.passwordColumn + " text default ''," + 
					RecordStore.loginColumn + " text default 'false');";
		} else if (owner.type == 3) {
			sql = "create table " + tableName + "( _id integer primary key AUTOINCREMENT,"
					+ "keys text not null, insertdatetime text)";
		} else {
			sql = "create table " + tableName + 
					"( databasenum integer primary key AUTOINCREMENT,"
					+ "contentsign text,"
					+ "contentid text not null,"
					+ "comicid text not null,"
					+ "contentname text not null,"
					+ "chapterid text not null,"
					+ "chaptername text not null,"
					+ "image text," + "link text not null,"
					+ "pagenum text not null," + "insertdatetime text)";
		}
		database.execSQL(sql);
		// Seeds the settings row that getFirstValue, updateColumn and updateProfile later read and
		// rewrite. Without it those updates match no row and getFirstValue returns "".
		if (owner.type == 4) {
			owner.initDefaults(database);
		}

	}

	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("drop table if exists " + tableName);
		onCreate(database);
	}
}
