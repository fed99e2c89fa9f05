/*
 * Opens a SQLite file named "<tbName>.db" at schema version 1. On first open it creates a single
 * table of that name with an autoincrement id, a name, an integer key1 and text columns key2 to
 * key9.
 */
package com.example.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 每个表名一个数据库，数据库中只有这一张表
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	private String tbName;

	public DBHelper(Context context, String tbName) {
		super(context, tbName + ".db", null, VERSION);
		this.tbName = tbName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// key1 holds ints, the other keys text
		db.execSQL("create table if not exists " + tbName
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, key1 INTEGER,"
				+ " key2 TEXT, key3 TEXT, key4 TEXT, key5 TEXT, key6 TEXT,"
				+ " key7 TEXT, key8 TEXT, key9 TEXT)");
	}

	/**
	 * SQLiteOpenHelper calls this only when VERSION is above the stored version; while VERSION is
	 * 1, the empty body leaves existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
