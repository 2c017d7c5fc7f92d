/*
 * Opens the remark database through one helper shared by the whole process, built on the
 * application context, and creates the remarkData table when SQLite reports a new database.
 */
package com.zalmedor.XINSHOW.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用户备注数据库。登录时把服务器返回的dbUrl下载到 context.getDatabasePath(DB_NAME)，
 * 没有下载到时在此新建。
 */
public class DbHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "remark.db";
	private static DbHelper instance;

	/**
	 * Synchronized so that callers arriving at the same time on first use still share one helper;
	 * the application context keeps the helper from holding an Activity.
	 */
	public static synchronized DbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbHelper(context.getApplicationContext());
		}
		return instance;
	}

	public DbHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 下载来的库已有此表
		db.execSQL("CREATE TABLE IF NOT EXISTS remarkData(user_account varchar(30), user_name varchar(50), user_remark varchar(50), group_id varchar(50), image varchar(200))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 打开备注库，不存在时创建 */
	public SQLiteDatabase checkDataBase() {
		return getWritableDatabase();
	}
}
