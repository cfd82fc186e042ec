/*
 * Stores purchased product ids as rows of one SQLite table with an autoincrement _id;
 * insertPurchasedItem adds rows and queryAllPurchasedItems reads them back.
 */
package com.pritara.CalendarCore.inappv3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local record of store purchases (purchase.db); column 0 of each row is the product id as
 * RandomXorObfuscator encodes it.
 */
public class BuyDatabase extends SQLiteOpenHelper {

	static final String DATABASE_NAME = "purchase.db";
	static final String TABLE = "purchased";

	public BuyDatabase(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
				+ " (productId TEXT, _id INTEGER PRIMARY KEY AUTOINCREMENT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Because of IF NOT EXISTS, a version change keeps the existing rows and only creates a
		// missing table.
		onCreate(db);
	}

	public Cursor queryAllPurchasedItems() {
		return getReadableDatabase().query(TABLE, new String[] { "productId" }, null, null,
				null, null, null);
	}

	public long insertPurchasedItem(String productId) {
		ContentValues values = new ContentValues();
		values.put("productId", productId);
		// Returns the new row id, or -1 if the insert fails; duplicate ids are accepted since
		// productId has no unique constraint.
		return getWritableDatabase().insert(TABLE, null, values);
	}
}
