package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DbHelper extends SQLiteOpenHelper {
	public String tableName;

	final RecordStore owner;

	public DbHelper(RecordStore recordstore, Context context, String s, String s1) {
		super(context, s, null, 3);
		this.owner = recordstore;

		tableName = s1;
	}

	public void onCreate(SQLiteDatabase sqlitedatabase) {
		String str = "";
		if (owner.type == 4) {
			str = "create table " + tableName + 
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
			str = "create table " + tableName + "( _id integer primary key AUTOINCREMENT,"
					+ "keys text not null, insertdatetime text)";
		} else {
			str = "create table " + tableName + 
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
		sqlitedatabase.execSQL(str);
		if (owner.type == 4) {
			owner.initDefaults(sqlitedatabase);
		}

	}

	public void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
		sqlitedatabase.execSQL("drop table if exists " + tableName);
		onCreate(sqlitedatabase);
	}
}
