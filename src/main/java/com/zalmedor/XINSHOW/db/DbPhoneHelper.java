/*
 * Opens phone.db at schema version 4, holding a single phone table. Any version upgrade drops that
 * table and recreates it empty, so stored rows are discarded.
 */
package com.zalmedor.XINSHOW.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbPhoneHelper extends SQLiteOpenHelper {
    public DbPhoneHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DbPhoneHelper(Context context) {
        super(context, "phone.db", null, 4);

    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        // phoneid as integer primary key is the rowid, so SQLite fills it when an insert omits it.
        db.execSQL("CREATE TABLE phone(phoneid integer primary key,phone varchar(30), statues varchar(30), code varchar(30), name varchar(30), headicon varchar(100), contactid varchar(100))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS phone");
        onCreate(db);
    }

}
