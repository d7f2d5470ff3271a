/*
 * Wraps one SQLite file and table, chosen by type in the constructor, opened writable once through
 * DbHelper and kept until close. Types 1 and 2 hold chapter records keyed by content, chapter and
 * page; type 3 uses the keyword table; type 4 holds the settings row read by getFirstValue and
 * written by updateColumn or updateProfile. Record methods store ids with a "123456" prefix and
 * the cursor getters strip it, so callers pass and receive unprefixed ids. Before inserting, the
 * oldest row is deleted once the table holds 50 rows.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RecordStore {
	private SQLiteDatabase database;
	private DbHelper helper;
	public String dbFile;
	public String tableName;
	public static String bookmarkDbName = "userbookmark.db";
	public static String bookmarkTable = "userbook";
	public static String keywordsDbName = "keywords.db";
	public static String keywordsTable = "keywords";
	public static String appDbName = "app_set.db";
	public static String appTable = "app_set";
	/**
	 * Selects file, table and schema; DbHelper.onCreate also reads it. A type outside 1 to 4
	 * leaves dbFile and tableName null.
	 */
	public int type = 0;
	/**
	 * Column names are part of the stored schema. Since onCreate runs only when a table is first
	 * created, renaming one leaves existing databases without the new column.
	 */
	public static String shakeColumn = "shake";
	public static String soundColumn = "sound";
	public static String loadMoreColumn = "loadmore";
	public static String rememberColumn = "remmenber";
	public static String loginColumn = "login";
	public static String phoneColumn = "phone";
	public static String passwordColumn = "password";
	public static String stateColumn = "state";
	public static String firstRunColumn = "isfirst";

	public RecordStore(Context context, int type) {

		this.type = type;

		switch (type) {
		case 1:
			dbFile = "systembookmark.db";
			tableName = "systembook";
			break;
		case 2:
			dbFile = bookmarkDbName;
			tableName = bookmarkTable;
			break;
		case 3:
			dbFile = keywordsDbName;
			tableName = keywordsTable;
			break;
		case 4:
			dbFile = appDbName;
			tableName = appTable;
			break;
		}
		helper = new DbHelper(this, context, dbFile, tableName);
		// Opening here runs DbHelper.onCreate on first use, which needs type and tableName already
		// set, so the switch must come first.
		database = helper.getWritableDatabase();

	}

	public void close() {

		helper.close();

	}

	/**
	 * Keeps one entry per content. When any row with the content id exists, updateRecord rewrites
	 * all of its rows with the new chapter, page and time; otherwise the table is trimmed and a
	 * row inserted. Returns the updated row count, the new row id, or -1 for null ids or failure.
	 */
	public long saveRecord(String contentId, String comicId, String contentName, String chapterId, String chapterName, String image, String link, String pagenumber) {
		long flag = -1;
		if (contentId == null || chapterId == null) {
			flag = -1;

		} else {
			// Prefixing is idempotent: "42" becomes "12345642", and an id already starting with
			// the prefix is kept as is.
			String contentCont = contentId;
			if (!contentId.startsWith("123456")) {
				contentCont = "123456" + contentId;
			}
			String comicCont = comicId;
			if (!comicCont.startsWith("123456")) {
				comicCont = "123456" + comicId;
			}
			String chapterCont = chapterId;
			if (!chapterCont.startsWith("123456")) {
				chapterCont = "123456" + chapterId;
			}
			String sql = "select * from " + tableName + " where " + "contentid" + " = ?;";
			Cursor result = database.rawQuery(sql, new String[] { contentCont });
			if (result.moveToFirst()) {// 全部更新
				flag = updateRecord(contentCont, comicCont, contentName, chapterCont, chapterName, image, link, pagenumber);
			} else {
				trimOldest();

				flag = insertRecord(contentCont, comicCont, contentName, chapterCont, chapterName, image, link, pagenumber, System.currentTimeMillis());

			}
			result.close();
		}
		return flag;
	}

	/**
	 * Keeps one row per content, chapter and page. Returns -2 when that exact row exists, 1 after
	 * inserting, and -1 for null ids.
	 */
	public int insertNewRecord(String contentId, String comicId, String contentName, String chapterId, String chapterName, String image, String link, String pagenumber) {
		int flag = -1;
		if (contentId == null || chapterId == null) {
			flag = -1;

		} else {
			String contentCont = contentId;
			if (!contentId.startsWith("123456")) {
				contentCont = "123456" + contentId;
			}
			String comicCont = comicId;
			if (!comicId.startsWith("123456")) {
				comicCont = "123456" + comicId;
			}
			String chapterCont = chapterId;
			if (!chapterCont.startsWith("123456")) {
				chapterCont = "123456" + chapterId;
			}
			// A null page needs "is null", because "= ?" never matches NULL in SQL. The argument
			// array then drops to two entries to match the placeholders.
			String sql = "select * from " + tableName + " where " + "contentid" + " = ? and " + "chapterid" + " = ? and " + "pagenum" + (pagenumber == null ? " is null" : " = ?") + ";";
			String[] selectionArgs = pagenumber == null ? new String[] { contentCont, chapterCont } : new String[] { contentCont, chapterCont, pagenumber };
			Cursor c = database.rawQuery(sql, selectionArgs);
			if (c.moveToFirst()) {
				c.close();
				flag = -2;
			} else {
				c.close();
				// Order matters: drop the content's oldest row at 10, then the table's oldest at
				// 50, insert, then stamp all rows of this content with the same flagDate so
				// queryAllSorted lists them first.
				trimContent(contentCont);
				trimOldest();
				long flagDate = System.currentTimeMillis();
				insertRecord(contentCont, comicCont, contentName, chapterCont, chapterName, image, link, pagenumber, flagDate);
				stampRecords(contentCont, flagDate);
				flag = 1;
			}

		}
		return flag;
	}

	private boolean trimOldest() {
		boolean flag = false;
		// Rows are read by ascending insertdatetime and the first one is deleted. Any exception
		// returns false, and finally closes the cursor on every path.
		String sql = "select * from " + tableName + " ORDER BY insertdatetime asc";
		Cursor result = database.rawQuery(sql, null);
		try {
			if (result.getCount() >= 50) {
				// drop the oldest record once the table holds 50 or more
				result.moveToFirst();
				String contentCont = result.getString(result.getColumnIndexOrThrow("contentid"));
				String chapterCont = result.getString(result.getColumnIndexOrThrow("chapterid"));
				String pagenumber = result.getString(result.getColumnIndexOrThrow("pagenum"));
				deleteRecord(contentCont, chapterCont, pagenumber);
				flag = true;
			}
		} catch (Exception e) {
			return false;
		} finally {
			result.close();
		}
		return flag;
	}

	private boolean trimContent(String contentCont) {
		boolean flag = false;
		// Same trimming as trimOldest, but only among one content's rows and at 10. The cursor is
		// closed before the delete runs.
		String sql = "select * from " + tableName + " where " + "contentid" + " = ? ORDER BY insertdatetime asc";
		Cursor result = database.rawQuery(sql, new String[] { contentCont }); // 在表中按添加时间顺序查找
		if (result.getCount() >= 10) {

			result.moveToFirst();
			String delContentId = result.getString(result.getColumnIndexOrThrow("contentid"));
			String delChapterId = result.getString(result.getColumnIndexOrThrow("chapterid"));
			String delPageNumber = result.getString(result.getColumnIndexOrThrow("pagenum"));
			result.close();
			deleteRecord(delContentId, delChapterId, delPageNumber);
			flag = true;
		} else {
			result.close();
		}
		return flag;

	}

	private long updateRecord(String contentCont, String comicCont, String item_title, String chapterCont, String chapterName, String thumbUrl, String link, String pageNum) {
		long flag = -1;
		try {
			String[] whereArgs = new String[1];
			whereArgs[0] = contentCont;
			ContentValues args = new ContentValues();
			args.put("contentsign", "");
			args.put("contentid", contentCont);
			args.put("comicid", comicCont);
			args.put("contentname", item_title);
			args.put("chapterid", chapterCont);
			args.put("chaptername", chapterName);
			args.put("image", thumbUrl);
			args.put("link", link);
			args.put("pagenum", pageNum);
			args.put("insertdatetime", System.currentTimeMillis());
			// Matches on contentid only, so every row of the content gets the same chapter, page
			// and time, and contentsign is reset to "". Any exception leaves the return at -1.
			flag = database.update(tableName, args, "contentid" + " = " + "?", whereArgs);
		} catch (Exception e) {

		}
		return flag;

	}

	private long insertRecord(String contentCont, String comicCont, String item_title, String chapterCont, String chapterName, String thumbUrl, String link, String pagenumber, long flagDate) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("contentsign", "");
		initialValues.put("contentid", contentCont);
		initialValues.put("comicid", comicCont);
		initialValues.put("contentname", item_title);
		initialValues.put("chapterid", chapterCont);
		initialValues.put("chaptername", chapterName);
		initialValues.put("image", thumbUrl);
		initialValues.put("link", link);
		initialValues.put("pagenum", pagenumber);
		initialValues.put("insertdatetime", flagDate);
		return database.insert(tableName, null, initialValues);
	}

	/**
	 * Writes flagDate into contentsign and the current time into insertdatetime for each row of
	 * the content. Each row is updated by its content, chapter and page values.
	 */
	private void stampRecords(String contentCont, long flagDate) {
		String sql = "select * from " + tableName + " where " + "contentid" + " = ?;";
		Cursor result = database.rawQuery(sql, new String[] { contentCont });

		if (result.moveToFirst()) {
			do {
				String[] whereArgs = new String[3];
				whereArgs[0] = result.getString(result.getColumnIndex("contentid"));
				whereArgs[1] = result.getString(result.getColumnIndex("chapterid"));
				whereArgs[2] = result.getString(result.getColumnIndex("pagenum"));
				ContentValues args = new ContentValues();
				args.put("contentsign", flagDate);
				args.put("insertdatetime", System.currentTimeMillis());
				database.update(tableName, args, "contentid" + " =? and " + "chapterid" + " =? and " + "pagenum" + " =?", whereArgs);

			} while (result.moveToNext());
		}
		result.close();
	}

	/**
	 * Adds the prefix only to non-null ids that lack it, so prefixed values read straight from
	 * cursors pass through unchanged.
	 */
	public int deleteRecord(String contentCont, String chapterCont, String pagenumber) {
		String contentIdNum = contentCont;
		if (contentCont != null && !contentCont.startsWith("123456")) {
			contentIdNum = "123456" + contentCont;
		}
		String chapterIdNum = chapterCont;
		if (chapterCont != null && !chapterCont.startsWith("123456")) {
			chapterIdNum = "123456" + chapterCont;
		}
		String[] whereArgs = new String[3];
		whereArgs[0] = contentIdNum;
		whereArgs[1] = chapterIdNum;
		whereArgs[2] = pagenumber;
		return database.delete(tableName, "contentid" + " =? and " + "chapterid" + " =? and " + "pagenum" + " =?", whereArgs);
	}

	/**
	 * The caller owns the returned cursor and must close it; the same holds for
	 * queryByContentSorted, queryAllSorted and queryAll.
	 */
	public Cursor queryByContent(String contentCont) {
		String contentIdNum = contentCont;
		if (contentCont != null && !contentCont.startsWith("123456")) {
			contentIdNum = "123456" + contentCont;
		}
		String sql = "select * from " + tableName + " where " + "contentid" + " = ?";
		return database.rawQuery(sql, new String[] { String.valueOf(contentIdNum) });
	}

	public Cursor queryByContentSorted(String contentCont) {
		String contentIdNum = contentCont;
		if (contentCont != null && !contentCont.startsWith("123456")) {
			contentIdNum = "123456" + contentCont;
		}
		String sql = "select * from " + tableName + " where " + "contentid" + " = ? ORDER BY insertdatetime desc";
		return database.rawQuery(sql, new String[] { String.valueOf(contentIdNum) });
	}

	public String getContentId(Cursor result) {
		String resultCont = result.getString(result.getColumnIndexOrThrow("contentid"));
		if (resultCont != null && resultCont.startsWith("123456")) {
			// Strips the 6-character prefix: "12345642" gives "42".
			resultCont = resultCont.substring(6);
		}
		return resultCont;
	}

	public String getContentName(Cursor result) {
		String resultCont = result.getString(result.getColumnIndexOrThrow("contentname"));
		return resultCont;
	}

	public String getComicId(Cursor result) {
		String resultCont = result.getString(result.getColumnIndexOrThrow("comicid"));
		if (resultCont != null && resultCont.startsWith("123456")) {
			resultCont = resultCont.substring(6);
		}
		return resultCont;
	}

	public String getChapterId(Cursor result) {
		String resultCont = result.getString(result.getColumnIndexOrThrow("chapterid"));
		if (resultCont != null && resultCont.startsWith("123456")) {
			resultCont = resultCont.substring(6);
		}
		return resultCont;
	}

	public String getChapterName(Cursor result) {
		String resultCont = result.getString(result.getColumnIndexOrThrow("chaptername"));
		return resultCont;
	}

	public Cursor queryAllSorted() {
		// contentsign descending puts the most recently stamped content first, then newer rows
		// within the same sign.
		return database.rawQuery("select * from " + tableName + " ORDER BY contentsign desc" + "," + "insertdatetime" + " desc", null);
	}

	public Cursor queryAll() {
		return database.rawQuery("select * from " + tableName, null);
	}

	public String getFirstValue(String column) {
		// Reads the column from the first row only; an empty table gives "".
		String remenberPwd = "";
		Cursor cursor = database.rawQuery("select * from " + tableName, null);
		if (cursor.moveToFirst()) {
			remenberPwd = cursor.getString(cursor.getColumnIndex(column));
		}
		cursor.close();
		return remenberPwd;
	}

	public int updateProfile(String telephone, String password, String remenber, String login, String isLogined) {
		ContentValues args = new ContentValues();
		args.put(phoneColumn, telephone);
		args.put(passwordColumn, password);
		args.put(rememberColumn, remenber);
		args.put(loginColumn, login);
		args.put(stateColumn, isLogined);
		// A null where clause updates every row, which the settings table keeps as its single
		// seeded row.
		return database.update(tableName, args, null, null);
	}

	/**
	 * Uses the database passed from onCreate because the database field is not yet assigned while
	 * the constructor's getWritableDatabase call is still running.
	 */
	public long initDefaults(SQLiteDatabase database) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(shakeColumn, "true");
		initialValues.put(soundColumn, "true");
		initialValues.put(loadMoreColumn, "true");
		initialValues.put(loginColumn, "true");
		initialValues.put(rememberColumn, "true");
		initialValues.put(stateColumn, "false");
		initialValues.put(firstRunColumn, "true");
		initialValues.put(phoneColumn, "");
		initialValues.put(passwordColumn, "");
		return database.insert(tableName, null, initialValues);
	}

	public int updateColumn(String column, String value) {

		ContentValues args = new ContentValues();
		args.put(column, value);
		// Like updateProfile, this writes the value into every row of the table.
		return database.update(tableName, args, null, null);
	}

}
