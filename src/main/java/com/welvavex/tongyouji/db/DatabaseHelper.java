/*
 * Opens the local SQLite file with three tables: citylist, user, and step, the last keyed by an
 * autoincrement id. Every caller of getInstatnce shares one helper, and the method is synchronized
 * so two concurrent first calls still build only one. The context of the first caller is the one
 * kept.
 */
package com.welvavex.tongyouji.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库: 城市列表, 计步用户, 每天步数
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "tongyouji.db";
	private static final int DB_VERSION = 1;
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DatabaseHelper getInstatnce(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists citylist (cityid integer, cityName text, prvID integer, initials text, pinyin text)");
		db.execSQL("create table if not exists user (objectId text, name text, today_step integer)");
		db.execSQL("create table if not exists step (id integer primary key autoincrement, number integer, date text, userId text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops all three tables and rebuilds them empty, so local rows are lost.
		db.execSQL("drop table if exists citylist");
		db.execSQL("drop table if exists user");
		db.execSQL("drop table if exists step");
		onCreate(db);
	}
}
