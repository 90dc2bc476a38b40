/*
 * Opens or creates the local SQLite database holding the keep table of saved items. It works
 * through SQLiteOpenHelper, which calls onCreate the first time the database file is missing and
 * onUpgrade when the stored version is below VERSION.
 */
package com.pelvolix.tools;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases, which adds
	 * the other column.
	 */
	private static final int VERSION = 1;// 版本号
	private static final String DB_NAME = "portal_android.db";// 数据库名字
	private static final String TAG = "DB";
	/**
	 * 参数列表： 收藏ID,内容id,标题,简介,日期,作者,浏览数/评论数,文章url,类型
	 */
	// 创建收藏表
	String sql = "CREATE TABLE if not exists keep (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , contentid INTEGER NOT NULL , title TEXT, content TEXT, date TEXT, author TEXT, replies TEXT, url TEXT, type CHAR NOT NULL  DEFAULT A);";

	public DBHelper(Context context) {
		// 调用getWritableDatabase()或者getReadableDatabase()时
		// 会检查DB_NAME这个数据库是否存在。
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			Log.i("err", "delete failed");
		}
		Log.e(TAG, "sql");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 修改表格
		db.execSQL("ALTER TABLE keep ADD COLUMN other STRING");
	}
}
