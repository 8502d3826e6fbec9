/*
 * Base class for the table managers. A static DatabaseHelper and a static SQLiteDatabase handle
 * are shared by every subclass instance. Each operation goes through sqliteDB, which closes the
 * current handle and opens a fresh one. The write helpers then run their statements and close that
 * handle in a finally block. Constructing any subclass opens the database with the application
 * context from App.
 */
package com.welvavex.tongyouji.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvavex.tongyouji.base.App;
import com.welvavex.tongyouji.base.Utils;

import java.util.List;

public class AbstractSQLManager {

	private final static String TAG = AbstractSQLManager.class.getName();
	private static DatabaseHelper databaseHelper;
	private static SQLiteDatabase sqliteDatabase;
	private Context mcontext;


	public AbstractSQLManager() {
		openDatabase(App.Appcontext, Utils.getVersionCode(App.Appcontext));
		mcontext = App.Appcontext;
	}

	/**
	 * Opens lazily: the helper and the handle are created only when null, so later constructions
	 * reuse them.
	 */
	private void openDatabase(Context context, int databaseVersion) {

		if (databaseHelper == null) {
			databaseHelper = DatabaseHelper.getInstatnce(context);
		}
		if (sqliteDatabase == null) {
			sqliteDatabase = databaseHelper.getWritableDatabase();
		}
	}

	/**
	 * 销毁数据库对象
	 */
	public void destroy() {
		// Errors while closing are logged and not rethrown.
		try {
			if (databaseHelper != null) {
				databaseHelper.close();
			}
			if (sqliteDatabase != null) {
				sqliteDatabase.close();
			}
		} catch (final Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	private void open(boolean isReadonly) {
		if (databaseHelper == null) {
			databaseHelper = DatabaseHelper.getInstatnce(mcontext);

		}

		// The readable or writable choice takes effect only when no handle exists; reopen calls
		// closeDB first, so the flag is applied on every call.
		if (sqliteDatabase == null) {
			if (isReadonly) {
				sqliteDatabase = databaseHelper.getReadableDatabase();
            		} else {
				sqliteDatabase = databaseHelper.getWritableDatabase();

            }

		}

	}

	public final void reopen(boolean isReadonly) {
		closeDB();
		open(isReadonly);
		Log.e(TAG, "[SQLiteManager] reopen this db.");
	}

	private void closeDB() {
		if (sqliteDatabase != null) {
			sqliteDatabase.close();
			sqliteDatabase = null;
		}
	}

	/**
	 * Each call returns a newly opened handle; a second call closes the handle that the first one
	 * returned.
	 */
	protected final SQLiteDatabase sqliteDB(boolean isReadonly) {
		reopen(isReadonly);
		return sqliteDatabase;
	}

	protected final void insert(String table, List<ContentValues> cvlist) {
		SQLiteDatabase db = sqliteDB(false);
		if (db != null) {
			// All rows go in one transaction. An exception skips setTransactionSuccessful, so
			// endTransaction rolls back the whole batch; the exception is printed, not rethrown. A
			// row that SQLite rejects makes db.insert return -1 without throwing, so the batch
			// still commits.
			db.beginTransaction();
			try {
				for (ContentValues cv : cvlist) {
					db.insert(table, null, cv);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// endTransaction runs before close, and both sit in finally so the handle is
				// released even on error.
				db.endTransaction();
				db.close();
			}
		}
	}

	protected final void insertOne(String table, ContentValues cv) {
		SQLiteDatabase db = sqliteDB(false);
		if (db != null) {
			db.beginTransaction();
			try {
				db.insert(table, null, cv);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	protected final void update(String table, ContentValues cv,
			String whereClause, String[] whereArgs) {
		SQLiteDatabase db = sqliteDB(false);
		if (db != null) {
			db.beginTransaction();
			try {
				db.update(table, cv, whereClause, whereArgs);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	protected final void delet(String table, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = sqliteDB(false);
		if (db != null) {
			// Runs without an explicit transaction, so the delete commits by itself.
			db.delete(table, whereClause, whereArgs);
			db.close();
		}
	}
}
