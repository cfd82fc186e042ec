package com.pritara.CalendarCore.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.pritara.CalendarCore.settings.BackupActivity;
import com.pritara.wanwancalendarHD.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app database iGameCalendar.db. Callers pick a table with setTable, make sure it exists with
 * createTable, then query or change its rows; columns are addressed by their index in the table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String SPLIT = "pritara_split";

	static final String[][] TABLES = {
			{ "diary_category", "_ID INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, color INTEGER" },
			{ "event_category", "_ID INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, color INTEGER" },
			{ "diary", "_ID INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, date TEXT, category TEXT" },
			{ "event", "_ID INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, category TEXT, remind_time INTEGER" },
			{ "store_image", "imgPath TEXT, image BLOB" } };

	private Context mContext;
	private String mTable;

	/**
	 * The name argument is not used: every caller shares iGameCalendar.db, the file that
	 * BackupActivity.currentDBPath names under the data directory, which backup and restore copy.
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, new File(Environment.getDataDirectory(), BackupActivity.currentDBPath).getPath(), factory, version);
		new File(getDatabaseName()).getParentFile().mkdirs();
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String[] table : TABLES) {
			createTable(db, table[0]);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	public void setTable(String table) {
		mTable = table;
	}

	/**
	 * Creates the current table if it is missing.
	 */
	public void createTable() {
		createTable(getWritableDatabase(), mTable);
	}

	/**
	 * A newly created category table gets its default category (colour 0).
	 */
	private void createTable(SQLiteDatabase db, String table) {
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { table });
		boolean exists = c.moveToFirst();
		c.close();
		if (exists) {
			return;
		}
		for (String[] t : TABLES) {
			if (t[0].equals(table)) {
				db.execSQL("CREATE TABLE " + table + " (" + t[1] + ")");
			}
		}
		if (table.equals("diary_category") || table.equals("event_category")) {
			ContentValues values = new ContentValues();
			values.put("title", mContext.getString(R.string.category_diary_00));
			values.put("color", 0);
			db.insert(table, null, values);
		}
	}

	/**
	 * Each row is the chosen columns' values joined by "pritara_split" (null reads as ""); only
	 * those columns are read.
	 */
	public List<Object> query(int[] columns, String[] selectionArgs, String where,
			String orderBy) {
		List<Object> result = new ArrayList<Object>();
		Cursor c = getReadableDatabase().query(mTable, null, "0", null, null, null, null);
		String[] names = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			names[i] = c.getColumnName(columns[i]);
		}
		c.close();
		c = getReadableDatabase().query(mTable, names, where, selectionArgs, null, null, orderBy);
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < columns.length; i++) {
				if (i > 0) {
					row.append(SPLIT);
				}
				String value = c.getString(i);
				row.append(value == null ? "" : value);
			}
			result.add(row.toString());
		}
		c.close();
		return result;
	}

	/**
	 * Decodes the image in column columns[0] of the first matching row; null when none.
	 */
	public Bitmap loadImage(int[] columns, String[] selectionArgs, String where, String orderBy) {
		Bitmap bitmap = null;
		Cursor c = getReadableDatabase().query(mTable, null, where, selectionArgs, null, null,
				orderBy);
		if (c.moveToFirst()) {
			byte[] data = c.getBlob(columns[0]);
			if (data != null) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
		c.close();
		return bitmap;
	}

	public void delete(String id) {
		getWritableDatabase().delete(mTable, "_ID=?", new String[] { id });
	}

	public void deleteUseCommand(String where) {
		getWritableDatabase().delete(mTable, where, null);
	}

	public void update(String id, List<String> keys, List<String> values) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < keys.size(); i++) {
			cv.put(keys.get(i), values.get(i));
		}
		getWritableDatabase().update(mTable, cv, "_ID=?", new String[] { id });
	}

	public long insert(ContentValues values) {
		return getWritableDatabase().insert(mTable, null, values);
	}
}
