/*
 * Keeps the reader's handwritten notes in SQLite, one row per book page, through a single shared
 * helper. The composite primary key on book_id and book_page is what lets addTrack overwrite a
 * page with INSERT OR REPLACE, while updateTrack changes only a row that already exists and
 * getTrackById reads one row back into a TrackTable.
 */
package com.pribelio.ebag.parents.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pribelio.ebag.parents.draw.TrackTable;

/**
 * 本地数据库：阅读器的笔记，每本书每页一行
 */
public class CloudBagDb extends SQLiteOpenHelper {

	private static final String DB_NAME = "cloudbag.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_TRACK = "track";

	private static CloudBagDb instance;

	/**
	 * Synchronized so concurrent first calls create one helper; the application context keeps the
	 * helper from holding on to an Activity.
	 */
	public static synchronized CloudBagDb getInstance(Context context) {
		if (instance == null) {
			instance = new CloudBagDb(context.getApplicationContext());
		}
		return instance;
	}

	private CloudBagDb(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Rows are keyed on book_id and book_page together, so each page of a book holds at most
		// one row.
		db.execSQL("CREATE TABLE " + TABLE_TRACK + " (book_id TEXT, book_page INTEGER,"
				+ " is_sync INTEGER, track_data TEXT, time_stamp TEXT, update_date TEXT,"
				+ " PRIMARY KEY (book_id, book_page))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 按 book_id + book_page 查，没有返回 null */
	public TrackTable getTrackById(TrackTable key) {
		// The page number is bound as text; SQLite applies the column's INTEGER affinity in the
		// comparison, so "3" matches page 3.
		Cursor c = getReadableDatabase().rawQuery("SELECT book_id, book_page, is_sync, track_data, time_stamp, update_date FROM "
				+ TABLE_TRACK + " WHERE book_id = ? AND book_page = ?",
				new String[] { key.book_id, String.valueOf(key.book_page) });
		try {
			// With no matching row this returns null, and the finally block still closes the
			// cursor.
			if (!c.moveToFirst()) {
				return null;
			}
			TrackTable tt = new TrackTable();
			// Column indexes follow the order of the SELECT list.
			tt.book_id = c.getString(0);
			tt.book_page = c.getInt(1);
			tt.is_sync = c.getInt(2);
			tt.track_data = c.getString(3);
			tt.time_stamp = c.getString(4);
			tt.update_date = c.getString(5);
			return tt;
		} finally {
			c.close();
		}
	}

	/** 保存一页笔记，同一页已有则替换 */
	public void addTrack(TrackTable tt) {
		// On a key clash REPLACE drops the old row and inserts the full new one, so every column,
		// including is_sync, takes the new value.
		getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + TABLE_TRACK
				+ " (book_id, book_page, is_sync, track_data, time_stamp, update_date) VALUES (?, ?, ?, ?, ?, ?)",
				new Object[] { tt.book_id, tt.book_page, tt.is_sync, tt.track_data, tt.time_stamp, tt.update_date });
	}

	/** 按 book_id + book_page 更新 */
	public void updateTrack(TrackTable tt) {
		// Changes nothing when the page has no row yet; addTrack is the method that inserts.
		getWritableDatabase().execSQL("UPDATE " + TABLE_TRACK
				+ " SET is_sync = ?, track_data = ?, time_stamp = ?, update_date = ? WHERE book_id = ? AND book_page = ?",
				new Object[] { tt.is_sync, tt.track_data, tt.time_stamp, tt.update_date, tt.book_id, tt.book_page });
	}
}
