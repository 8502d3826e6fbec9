/*
 * Saves users and their per-day step counts in the local user and step tables. The save and update
 * methods build ContentValues from the entities and write through the base insertOne and update
 * helpers. The find and load methods read rows with a fresh handle from sqliteDB and map them back
 * into User and Step objects. updateStep changes the rows that match both the stored date string
 * and the userId.
 */
package com.welvavex.tongyouji.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvavex.tongyouji.entity.Step;
import com.welvavex.tongyouji.entity.User;

import java.util.ArrayList;
import java.util.List;

public class PedometerManager extends AbstractSQLManager {

	public static PedometerManager manager;

	/**
	 * Created lazily on the first call, which also opens the database through the base
	 * constructor.
	 */
	public static PedometerManager getInstance() {
		if (manager == null) {
			manager = new PedometerManager();
		}
		return manager;
	}

	public ContentValues createUser(User user) {
		ContentValues cv = new ContentValues();
		// The user id goes into the objectId column, which updateUser and findUserById use to
		// match rows.
		cv.put("objectId", user.getUser_id());
		cv.put("name", user.getName());
		cv.put("today_step", user.getToday_step());
		return cv;
	}

	public ContentValues createSteps(Step steps) {
		ContentValues cv = new ContentValues();
		cv.put("number", steps.getNumber());
		// The date is stored as text, so lookups in updateStep and findStepByIdTime match only
		// when they pass the same text form.
		cv.put("date", steps.getDate().toString());
		cv.put("userId", steps.getUserId());
		return cv;
	}

	// 标准的User保存（存入的是本地数据库中的一个表而不是网络端）
	public void saveUser(User user) {
		// A null user is ignored; each call inserts a new row rather than replacing an existing
		// one.
		if (user != null) {
			ContentValues values = new ContentValues();
			values.put("objectId", user.getUser_id());
			values.put("name", user.getName());
			values.put("today_step", user.getToday_step());
			getInstance().insertOne("user", values);
		}
	}

	// 标准的Update更新（存入的是本地数据库中的一个表而不是网络端）
	public void updateUser(User user) {
		if (user != null) {
			ContentValues values = new ContentValues();
			values.put("objectId", user.getUser_id());
			values.put("name", user.getName());
			values.put("today_step", user.getToday_step());
			// Rows are matched by objectId; a user with no stored row is not written, since update
			// changes only existing rows.
			getInstance().update("user", values,
					"objectId = ?",
					new String[] { user.getUser_id() });
		}
	}

	// 标准的方法查询（查询本地数据库中的User表）
	public User findUserById(String userId) {
		// The loop leaves the last matching row's values in user; null is returned when no row
		// matches.
		SQLiteDatabase db = sqliteDB(false);
		User user = null;
		Cursor cursor = db.query("user", null,
				"objectId = ?", new String[] { userId },
				null,null,null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					user = new User();
					user.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					user.setToday_step(cursor.getInt(cursor
							.getColumnIndex("today_step")));
					user.setUser_id(cursor.getString(cursor
							.getColumnIndex("objectId")));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return user;
	}


	// 标准step保存方法（存入的是本地数据库中的表）
	public void saveStep(Step step) {
		// A null step is ignored; like saveUser, each call inserts a new row.
		if (step != null) {
			ContentValues values = new ContentValues();
			values.put("number", step.getNumber());
			values.put("date", step.getDate().toString());
			values.put("userId", step.getUserId());
			getInstance().insertOne("step", values);
		}
	}

	// 标准step更新方法（修改的是本地数据库中的表）
	public void updateStep(Step step) {
		if (step != null) {
			ContentValues values = new ContentValues();
			values.put("number", step.getNumber());
			values.put("date", step.getDate().toString());
			values.put("userId", step.getUserId());
			// The arguments bind date and then userId, in the order of the where clause; a step
			// with no matching row is not inserted by this call.
			getInstance().update("step", values,
					"date = ? and userId = ?",
					new String[] { step.getDate(), step.getUserId() });
		}
	}

	// 查询所有步数(查询step表)
	public List<Step> findAllSteps(String id) {
		List<Step> mList = new ArrayList<Step>();
		SQLiteDatabase db = sqliteDB(false);
		Cursor cursor = db.query("step", null,
				"userId = ?", new String[] { id },
				null,null,null);
		// An empty list is returned when the user has no rows. userId comes from the argument; the
		// where clause makes it equal to the stored column.
		if (cursor.moveToFirst()) {
			do {
				Step step = new Step();
				step.setId(cursor.getInt(cursor
						.getColumnIndex("id")));
				step.setUserId(id);
				step.setDate(cursor.getString(cursor
						.getColumnIndex("date")));
				step.setNumber(cursor.getInt(cursor
						.getColumnIndex("number")));
				mList.add(step);
			} while (cursor.moveToNext());

		}
		cursor.close();
		return mList;
	}

	// 根据日期和id查询单步（查询step表）
	public Step findStepByIdTime(String id, String time) {
		SQLiteDatabase db = sqliteDB(false);
		Cursor cursor = db.query("step", null,
				"userId = ? and date = ?", new String[] { id, time }, null, null, null);
		Step step = null;
		// One Step object is reused for every matching row, so with duplicates it ends up holding
		// the last row. When nothing matches, null is returned and a line is logged.
		if (cursor.moveToFirst()) {
			step = new Step();

			do {
				step.setId(cursor.getInt(cursor
						.getColumnIndex("id")));
				step.setUserId(id);
				step.setDate(cursor.getString(cursor
						.getColumnIndex("date")));
				step.setNumber(cursor.getInt(cursor
						.getColumnIndex("number")));

			} while (cursor.moveToNext());
		} else {
			Log.i("tag", "step is null!");
		}
		cursor.close();
		return step;

	}

	/** 从数据库中读取步数 */
	public List<Step> loadSteps() {
		SQLiteDatabase db = sqliteDB(false);
		List<Step> mList = new ArrayList<Step>();
		String sql = "select * from step ";
		// No filter or ORDER BY is used, so rows come back in whatever order SQLite returns them.
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				Step step = new Step();
				step.setId(cursor.getInt(cursor
						.getColumnIndex("id")));
				// Rows for all users are returned, each with its stored userId.
				step.setUserId(cursor.getString(cursor
						.getColumnIndex("userId")));
				step.setDate(cursor.getString(cursor
						.getColumnIndex("date")));
				step.setNumber(cursor.getInt(cursor
						.getColumnIndex("number")));
				mList.add(step);
			} while (cursor.moveToNext());

		}
		cursor.close();
		return mList;
	}

}
