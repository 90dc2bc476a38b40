/*
 * Saves and looks up items in the SQLite table keep, where rows with type 'A' hold news
 * (EntityNew) and rows with type 'B' hold forum posts (EntityForum), keyed by contentid. The
 * constructor opens a writable database through DBHelper and keeps it in db. Every write method
 * fetches the database again before it runs, while read methods use the stored handle as it is.
 * Reads map contentid, title and date into entity lists or count matching rows, and writes return
 * false when SQLite raises SQLException. CloseDb closes the shared handle.
 */
package com.pelvolix.function;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelvolix.entity.EntityForum;
import com.pelvolix.entity.EntityNew;
import com.pelvolix.tools.DBHelper;

import java.util.ArrayList;

public class DBFunction {
	DBHelper dbHelper = null;
	SQLiteDatabase db = null;

	public DBFunction(Context context) {
		dbHelper = new DBHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	public void CreateTable() {
		db = dbHelper.getWritableDatabase();
		// Creates TestUsers, a table separate from keep; "if not exists" turns repeat calls into a
		// no-op.
		String sql = "create table if not exists TestUsers(id int primary key,name varchar,sex varchar)";
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			Log.i("err", "create table failed");
		}
	}

	public void query() {
		// Writes every keep row to the log column by column and returns nothing.
		Cursor c = db.rawQuery("SELECT * FROM keep;", null);
		Log.e("sql", c.getCount() + "");
		while (c.moveToNext()) {
			Log.e("sql", c.getInt(c.getColumnIndex("id")) + "");
			Log.e("sql", c.getInt(c.getColumnIndex("contentid")) + "");
			Log.e("sql", c.getString(c.getColumnIndex("title")) + "");
			Log.e("sql", c.getString(c.getColumnIndex("content")) + "");
			Log.e("sql", c.getString(c.getColumnIndex("date")) + "");
			Log.e("sql", c.getString(c.getColumnIndex("author")) + "");
			Log.e("sql", c.getString(c.getColumnIndex("replies")) + "");
			Log.e("sql", c.getString(c.getColumnIndex("url")) + "");
			Log.e("sql", c.getString(c.getColumnIndex("type")));
		}
		c.close();
	}

	public ArrayList<EntityNew> queryNews() {
		// Takes only rows of type 'A'; an empty table gives an empty list, never null.
		Cursor c = db.rawQuery("SELECT * FROM keep where type = 'A';", null);
		ArrayList<EntityNew> list = new ArrayList<EntityNew>();
		while (c.moveToNext()) {
			EntityNew entity = new EntityNew();
			// contentid is read as an int and turned back into a String, so 42 becomes "42".
			entity.setId(c.getInt(c.getColumnIndex("contentid")) + "");
			entity.setTitle(c.getString(c.getColumnIndex("title")));
			entity.setDate(c.getString(c.getColumnIndex("date")));
			list.add(entity);
		}
		c.close();
		return list;
	}

	public int getNews(String id) {
		Cursor c = db.rawQuery(
				"SELECT * FROM keep where contentid = ? and type = 'A';",
				new String[] { id.trim() });
		// 0 means the id is not saved under type 'A', and any positive count means it is; a null
		// id throws NullPointerException at trim().
		int count = c.getCount();
		c.close();
		return count;
	}

	public ArrayList<EntityForum> queryForum() {
		// Same mapping as queryNews, limited to type 'B' rows.
		Cursor c = db.rawQuery("SELECT * FROM keep where type = 'B';", null);
		ArrayList<EntityForum> list = new ArrayList<EntityForum>();
		while (c.moveToNext()) {
			EntityForum entity = new EntityForum();
			entity.setId(c.getInt(c.getColumnIndex("contentid")) + "");
			entity.setTitle(c.getString(c.getColumnIndex("title")));
			entity.setDate(c.getString(c.getColumnIndex("date")));
			list.add(entity);
		}
		c.close();
		return list;
	}

	public int getForum(String id) {
		Cursor c = db.rawQuery(
				"SELECT * FROM keep where contentid = ? and type = 'B';",
				new String[] { id.trim() });
		int count = c.getCount();
		c.close();
		return count;
	}

	public Boolean InsertNews(EntityNew entity) {
		db = dbHelper.getWritableDatabase();
		// title and date are bound so quotes in them can't break the statement
		String sql = "INSERT INTO keep (contentid, title, date, type) VALUES (?, ?, ?, 'A');";
		Log.e("Sql", sql);
		try {
			// The id is trimmed so it matches getNews lookups, which also trim; a null id throws
			// NullPointerException, which is not caught.
			db.execSQL(sql, new Object[] { entity.getId().trim(),
					entity.getTitle(), entity.getDate() });
		} catch (SQLException e) {
			Log.i("err", "insert failed");
			return false;
		}
		return true;
	}

	public Boolean InsertForums(EntityForum entity) {
		db = dbHelper.getWritableDatabase();
		// title and date are bound so quotes in them can't break the statement
		String sql = "INSERT INTO keep (contentid, title, date, type) VALUES (? , ?, ?, 'B');";
		Log.e("Sql", sql);
		try {
			// Same binding as InsertNews, but the row is stored with type 'B'.
			db.execSQL(sql, new Object[] { entity.getId().trim(),
					entity.getTitle(), entity.getDate() });
		} catch (SQLException e) {
			Log.i("err", "insert failed");
			return false;
		}
		return true;
	}

	public Boolean DeletenNews(String id) {
		db = dbHelper.getWritableDatabase();
		// Removes every type 'A' row with this contentid; deleting an id that is not there still
		// returns true.
		String sql = "delete from keep where contentid = ? and type = 'A';";
		Log.e("Sql", sql);
		try {
			db.execSQL(sql, new Object[] { id.trim() });
		} catch (SQLException e) {
			Log.i("err", "delete failed");
			return false;
		}
		return true;
	}

	public Boolean DeletenForums(String id) {
		db = dbHelper.getWritableDatabase();
		String sql = "delete from keep where contentid = ? and type = 'B';";
		Log.e("Sql", sql);
		try {
			db.execSQL(sql, new Object[] { id.trim() });
		} catch (SQLException e) {
			Log.i("err", "delete failed");
			return false;
		}
		return true;
	}

	public Boolean deleteTable() {
		db = dbHelper.getWritableDatabase();
		// Empties keep of both types and leaves the table in place.
		String sql = "delete from keep;";
		Log.e("Sql", sql);
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			Log.i("err", "delete failed");
			return false;
		}
		return true;
	}

	public void CloseDb() {
		// Closes the handle that all methods share; the read methods use it without reopening it.
		if (db != null) {
			db.close();
		}
	}
}
