/*
 * Reads and writes rows of the phone table through DbPhoneHelper, mapping each row to a PhoneModel
 * whose pkid holds the phoneid key. Each method gets a database from the helper, runs one SQL
 * statement and returns. Only save closes the database afterwards, and the helper reopens it on
 * the next call. contactid is written by save and read back only by getlist. update leaves it as
 * stored, and findById and getScrollAll leave it unset in their results.
 */
package com.zalmedor.XINSHOW.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmedor.XINSHOW.model.PhoneModel;

import java.util.ArrayList;
import java.util.List;

public class PhoneManager {
    private DbPhoneHelper dbPhoneHelper;

    public PhoneManager(Context context) {
        dbPhoneHelper = new DbPhoneHelper(context);

    }

    public void save(PhoneModel phoneModel) {
        SQLiteDatabase db = dbPhoneHelper.getWritableDatabase();
        // phoneid is not listed, so SQLite assigns the key. That key is one above the highest
        // existing key, or 1 on an empty table.
        db.execSQL("INSERT INTO phone(phone, statues, code, name, headicon,contactid) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{phoneModel.getPhone(), phoneModel.getStatues(), phoneModel.getCode(),
                        phoneModel.getName(), phoneModel.getHeadicon(),phoneModel.getContactid()});
        db.close();
    }

    public void delete(int id) {
        SQLiteDatabase db = dbPhoneHelper.getWritableDatabase();
        // An id with no matching row deletes nothing and raises no error.
        db.execSQL("DELETE FROM phone WHERE phoneid = ? ", new Object[]{id});
    }

    public void deleteAll(){
        SQLiteDatabase db = dbPhoneHelper.getWritableDatabase();
        // Removes every row, so the next saved row gets key 1 again.
        db.execSQL("DELETE FROM phone");
    }

    public void update(PhoneModel phoneModel) {
        SQLiteDatabase db = dbPhoneHelper.getWritableDatabase();
        // Rows are matched by pkid. contactid is not in the SET list, so it keeps its stored
        // value.
        db.execSQL("UPDATE phone SET phone = ?, statues = ?, code = ?, name = ?, headicon = ? WHERE phoneid = ? ",
                new Object[]{phoneModel.getPhone(), phoneModel.getStatues(), phoneModel.getCode(), phoneModel.getName(), phoneModel.getHeadicon(), phoneModel.getPkid()});
    }

    public List<PhoneModel> getlist() {
        List<PhoneModel> phoneModels = new ArrayList<>();
        SQLiteDatabase db = dbPhoneHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM phone",null);
        // Reads every row, in whatever order SQLite returns them. An empty table gives an empty
        // list.
        while (cursor.moveToNext()) {
            PhoneModel phoneModel = new PhoneModel();
            phoneModel.setPkid(cursor.getInt(cursor.getColumnIndex("phoneid")));
            phoneModel.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            phoneModel.setStatues(cursor.getString(cursor.getColumnIndex("statues")));
            phoneModel.setCode(cursor.getString(cursor.getColumnIndex("code")));
            phoneModel.setName(cursor.getString(cursor.getColumnIndex("name")));
            phoneModel.setHeadicon(cursor.getString(cursor.getColumnIndex("headicon")));
            phoneModel.setContactid((cursor.getString(cursor.getColumnIndex("contactid"))));
            phoneModels.add(phoneModel);
        }
        cursor.close();
        return phoneModels;
    }

    public PhoneModel findById(Integer id) {
        SQLiteDatabase db = dbPhoneHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM phone WHERE phoneid = ?",
                new String[]{id.toString()});
        // Stays null when no row has this id.
        PhoneModel phoneModel=null;
        if (cursor.moveToFirst()) {
            phoneModel=new PhoneModel();
            phoneModel.setPkid(cursor.getInt(cursor.getColumnIndex("phoneid")));
            phoneModel.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            phoneModel.setStatues(cursor.getString(cursor.getColumnIndex("statues")));
            phoneModel.setCode(cursor.getString(cursor.getColumnIndex("code")));
            phoneModel.setName(cursor.getString(cursor.getColumnIndex("name")));
            phoneModel.setHeadicon(cursor.getString(cursor.getColumnIndex("headicon")));
        }
        cursor.close();
        return phoneModel;
    }

    public List<PhoneModel> getScrollAll(Integer offset, Integer maxResult) {
        SQLiteDatabase db = dbPhoneHelper.getReadableDatabase();
        // Pages in key order: offset skips rows and maxResult caps the page. For example, offset
        // 20 with maxResult 10 returns the 21st to 30th rows by phoneid.
        Cursor cursor = db.rawQuery("SELECT * FROM phone ORDER BY phoneid ASC LIMIT ?, ?",
                new String[]{offset.toString(), maxResult.toString()});
        List<PhoneModel> phoneModels=new ArrayList<>();
        PhoneModel phoneModel=null;
        while (cursor.moveToNext()) {
            phoneModel=new PhoneModel();
            phoneModel.setPkid(cursor.getInt(cursor.getColumnIndex("phoneid")));
            phoneModel.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            phoneModel.setStatues(cursor.getString(cursor.getColumnIndex("statues")));
            phoneModel.setCode(cursor.getString(cursor.getColumnIndex("code")));
            phoneModel.setName(cursor.getString(cursor.getColumnIndex("name")));
            phoneModel.setHeadicon(cursor.getString(cursor.getColumnIndex("headicon")));
            phoneModels.add(phoneModel);
        }
        cursor.close();
        return phoneModels;
    }
    public long getCount() {
        SQLiteDatabase db = dbPhoneHelper.getReadableDatabase();
        // COUNT(*) always yields one row, so moveToFirst succeeds and an empty table gives 0.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM phone", null);
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        return count;
    }
}
