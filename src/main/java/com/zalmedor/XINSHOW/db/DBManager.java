/*
 * Keeps per-user display data (name, remark, avatar) in the remarkData table. A row with a null
 * group_id is a user's own contact record, and a row with a group_id is that user's record inside
 * one group. The insert and build methods first look up the matching row through a query method,
 * then either insert a new row or pass the merged object to the matching update method. The query
 * methods report "no row" by returning a blank UserInfo with an empty account, which the insert
 * paths test for. All methods except tabbleIsExist use the one db handle opened in the
 * constructor.
 */
package com.zalmedor.XINSHOW.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.hyphenate.util.HanziToPinyin;
import com.zalmedor.XINSHOW.domain.User;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户备注数据库（remarkData 表）的读写
 */
public class DBManager {
    /**
     * 数据库帮助类
     */
    protected DbHelper mDBHelper;

    private Context context;
    /**
     * 数据库对象
     */
    protected SQLiteDatabase db = null;


    public DBManager(Context context) {
        this.context = context;
        if (mDBHelper == null) {
            mDBHelper = DbHelper.getInstance(context);
            mDBHelper = new DbHelper(context);
        }
        // The handle kept here serves every query and write below. tabbleIsExist is the exception
        // and asks the helper for its own readable database.
        db = mDBHelper.checkDataBase();
    }

    /**
     * 插入数据库，已存在时更新（保留已有备注）
     */
    public void insertUserData(UserInfo user) {
        if (user != null) {
            String userid = user.getUserAccount();
            // Rows are keyed by account, so a user without one is ignored rather than stored.
            if(StringUtil.isEmpty(userid)){
                return;
            }
            // Looks only at the personal row (group_id null). A blank result, not null, means
            // there is no such row.
            UserInfo user1 = queryUserByUserId(userid);
            if(StringUtil.isEmpty(user1.getUserAccount())){
                ContentValues cv = new ContentValues();
                cv.put("user_account", user.getUserAccount());
                // Null fields are left out of the values, so the new row gets NULL in those
                // columns.
                if (user.getUserName() != null) {
                    cv.put("user_name", user.getUserName());
                }
                if (user.getRemark() != null) {
                    cv.put("user_remark", user.getRemark());
                }
                if (user.getGroupId() != null) {
                    cv.put("group_id", user.getGroupId());
                }
                if (user.getUserPic() != null) {
                    cv.put("image", user.getUserPic());
                }
                // If the database has been closed, the insert is skipped without any error.
                if (db.isOpen())
                    db.insert("remarkData", null, cv);
            }else {
                // A stored non-empty remark wins over the caller's, so refreshing profile data
                // keeps a remark the user set. For example, stored "Mom" with incoming "Jane" ends
                // as "Mom". The caller's object is changed in place.
                if (StringUtil.isNotEmpty(user1.getRemark())) {
                    user.setRemark(user1.getRemark());
                }
                updateUserInfo(user);
            }
        }
    }

    /**
     * 修改用户信息
     */
    public void updateUserInfo(UserInfo user){
        try {
            if (db.isOpen()) {
                ContentValues cv = new ContentValues();
                cv.put("user_account", user.getUserAccount());
                // Null fields are omitted, so the update keeps their stored values instead of
                // clearing them.
                if (user.getUserName() != null) {
                    cv.put("user_name", user.getUserName());
                }
                if (user.getRemark() != null) {
                    cv.put("user_remark", user.getRemark());
                }
                if (user.getGroupId() != null) {
                    cv.put("group_id", user.getGroupId());
                }
                if (user.getUserPic() != null) {
                    cv.put("image", user.getUserPic());
                }
                // Only the personal row of this account is matched. If user carries a group id, it
                // is written into that row as well. Errors are printed and swallowed, and the
                // number of changed rows is not reported.
                db.update("remarkData",
                        cv,
                        "user_account = ?" + "and " + "group_id" + " is null",
                        new String[]{user.getUserAccount()});
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 插入群聊用户数据，已存在时更新
     */
    public void insertGroupData(UserInfo user) {
        if (user != null) {
            String userid = user.getUserAccount();
            if(StringUtil.isEmpty(userid)){
                return;
            }
            // Looks for this account's row in the user's own group. A miss returns a blank
            // UserInfo with an empty account, which leads to the insert branch.
            UserInfo user1 = queryUserByUserIdAndGroupId(user.getUserAccount(),user.getGroupId());
            if(StringUtil.isEmpty(user1.getUserAccount())){
                ContentValues cv = new ContentValues();
                cv.put("user_account", user.getUserAccount());
                if (user.getUserName() != null) {
                    cv.put("user_name", user.getUserName());
                }
                if (user.getRemark() != null) {
                    cv.put("user_remark", user.getRemark());
                }
                if (user.getGroupId() != null) {
                    cv.put("group_id", user.getGroupId());
                }
                if (user.getUserPic() != null) {
                    cv.put("image", user.getUserPic());
                }
                if (db.isOpen())
                    db.insert("remarkData", null, cv);
            }else {
                // Loads the personal row to compare names. If the stored group name differs from
                // the personal name, the group-specific name replaces the incoming one. For
                // example, group row "Amy-work", personal "Amy" and incoming "Amy" ends as
                // "Amy-work". With no personal row its name is null, so any stored group name is
                // kept.
                UserInfo info = queryUserByUserId(user.getUserAccount());
                if (user1.getUserName() != null && !user1.getUserName().equals(info.getUserName())) {
                    user.setUserName(user1.getUserName());
                }
                updateGroupInfo(user);
            }
        }
    }

    /**
     * Same flow as insertGroupData, but the group id comes from the groupid argument instead of
     * the user object.
     */
    public void BuildGroupData(UserInfo user,String groupid) {
        if (user != null) {
            String userid = user.getUserAccount();
            if(StringUtil.isEmpty(userid)){
                return;
            }
            UserInfo user1 = queryUserByUserIdAndGroupId(user.getUserAccount(),groupid);
            if(StringUtil.isEmpty(user1.getUserAccount())){
                ContentValues cv = new ContentValues();
                cv.put("user_account", user.getUserAccount());
                if (user.getUserName() != null) {
                    cv.put("user_name", user.getUserName());
                }
                if (user.getRemark() != null) {
                    cv.put("user_remark", user.getRemark());
                }
                if (groupid != null) {
                    cv.put("group_id", groupid);
                }
                if (user.getUserPic() != null) {
                    cv.put("image", user.getUserPic());
                }
                if (db.isOpen())
                    db.insert("remarkData", null, cv);
            }else {
                UserInfo info = queryUserByUserId(user.getUserAccount());
                if (user1.getUserName() != null && !user1.getUserName().equals(info.getUserName())) {
                    user.setUserName(user1.getUserName());
                }
                // updateGroupInfo matches on user.getGroupId(), so the group id must be copied
                // onto the user first. This also changes the caller's object.
                user.setGroupId(groupid);
                updateGroupInfo(user);
            }
        }
    }

    /**
     * 修改群聊用户信息
     */
    public void updateGroupInfo(UserInfo user){
        try {
            if (db.isOpen()) {
                ContentValues cv = new ContentValues();
                cv.put("user_account", user.getUserAccount());
                if (user.getUserName() != null) {
                    cv.put("user_name", user.getUserName());
                }
                if (user.getRemark() != null) {
                    cv.put("user_remark", user.getRemark());
                }
                if (user.getGroupId() != null) {
                    cv.put("group_id", user.getGroupId());
                }
                if (user.getUserPic() != null) {
                    cv.put("image", user.getUserPic());
                }
                // Matches one account-and-group pair only. The personal row and the account's rows
                // in other groups are left alone. Failures are printed and ignored.
                db.update("remarkData",
                        cv,
                        "user_account = ?" + "and " + "group_id" + " = ?",
                        new String[]{user.getUserAccount(),user.getGroupId()});
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 获取所有用户信息
     */
    public Map<String, User> queryUserListByUserId(List<String> userid) {
        // Builds a map from account to User for list display. Accounts without a personal row are
        // simply absent, and an empty input list gives an empty map.
        Map<String, User> users = new HashMap<>();
        for (int i = 0; i < userid.size(); i++) {
            User emp = new User();
            String sql = "select * from remarkData where user_account=? and group_id is null";
            // With no database the whole call returns null, and any entries already collected are
            // dropped.
            if (db == null) {
                return null;
            }
            // Runs one query per id and reads only the personal (group_id null) row.
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userid.get(i))});

            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String username = cursor.getString(cursor
                            .getColumnIndex("user_name"));
                    String remarkName = cursor.getString(cursor
                            .getColumnIndex("user_remark"));
                    String imageUrl = cursor.getString(cursor
                            .getColumnIndex("image"));
                    cursor.getString(cursor
                            .getColumnIndex("group_id"));

                    emp.setYzxId(userid.get(i));
                    emp.setAvatar(imageUrl);
                    emp.setName(username);
                    emp.setNick(remarkName);

                    // The header letter comes from the remark when it is non-empty, otherwise from
                    // the user name.
                    String headerName = null;
                    if (StringUtil.isNotEmpty(remarkName)) {
                        headerName = emp.getNick();
                    } else {
                        headerName = emp.getName();
                    }
                    // These two fixed names get an empty header instead of a letter.
                    if ("item_new_friends".equals(username) || "item_groups".equals(username)) {
                        emp.setHeader("");
                    } else if (StringUtil.isEmpty(headerName) || Character.isDigit(headerName.charAt(0))) {
                        emp.setHeader("#");
                    } else {
                        // Converts the first character with HanziToPinyin and upper-cases the
                        // first letter of the first token's pinyin. For example, a name starting
                        // with 张 gives "Z".
                        emp.setHeader(HanziToPinyin.getInstance()
                                .get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
                                .toUpperCase());
                        // Any result that does not lower-case to a letter from a to z falls back
                        // to "#".
                        char header = emp.getHeader().toLowerCase().charAt(0);
                        if (header < 'a' || header > 'z') {
                            emp.setHeader("#");
                        }
                    }
                    // A repeated id in the input overwrites its earlier entry with the same data.
                    users.put(userid.get(i), emp);
                }
            } finally {
                cursor.close();
            }
        }

        return users;
    }

    /**
     * 根据用户ID获取用户（非群聊记录）
     */
    public UserInfo queryUserByUserId(String userid) {
        // Returns a blank UserInfo when no personal row exists, and callers detect that through
        // the empty account. The account is filled from the argument, not from the column.
        UserInfo emp = new UserInfo();
        String sql = "select * from remarkData where user_account=? and group_id is null";
        // Returns null only when there is no database handle.
        if (db == null) {
            return null;
        }
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userid)});

        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String username = cursor.getString(cursor
                        .getColumnIndex("user_name"));
                String remarkName = cursor.getString(cursor
                        .getColumnIndex("user_remark"));
                String imageUrl = cursor.getString(cursor
                        .getColumnIndex("image"));
                String group_id = cursor.getString(cursor
                        .getColumnIndex("group_id"));
                emp.setUserName(username);
                emp.setRemark(remarkName);
                emp.setUserPic(imageUrl);
                emp.setGroupId(group_id);
                emp.setUserAccount(userid);
            }
        } finally {
            cursor.close();
        }
        return emp;
    }

    /**
     * 根据用户ID获取用户，不区分是否为群聊记录
     */
    public UserInfo queryUserByUserIdFromAll(String userid) {
        // Unlike queryUserByUserId, this ignores group_id, so the personal row or any group row
        // may match. With several rows only the first one the cursor returns is used, and the
        // query sets no order.
        UserInfo emp = new UserInfo();
        String sql = "select * from remarkData where user_account=?";
        if (db == null) {
            return null;
        }
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userid)});

        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String username = cursor.getString(cursor
                        .getColumnIndex("user_name"));
                String remarkName = cursor.getString(cursor
                        .getColumnIndex("user_remark"));
                String imageUrl = cursor.getString(cursor
                        .getColumnIndex("image"));
                String group_id = cursor.getString(cursor
                        .getColumnIndex("group_id"));
                emp.setUserName(username);
                emp.setRemark(remarkName);
                emp.setUserPic(imageUrl);
                emp.setGroupId(group_id);
                emp.setUserAccount(userid);
            }
        } finally {
            cursor.close();
        }
        return emp;
    }

    /**
     * 根据用户ID和群聊ID获取用户
     */
    public UserInfo queryUserByUserIdAndGroupId(String userid, String group_id) {
        // The account is read back from the row, so a miss leaves it empty. That empty account
        // tells insertGroupData and BuildGroupData to insert.
        UserInfo emp = new UserInfo();
        String sql = "select * from remarkData where user_account=? and group_id=?";

        // String.valueOf turns a null argument into the text "null". A null group id therefore
        // matches only rows storing that text, never rows whose group_id is NULL.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userid), String.valueOf(group_id)});

        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String username = cursor.getString(cursor
                        .getColumnIndex("user_name"));
                String remarkName = cursor.getString(cursor
                        .getColumnIndex("user_remark"));
                String imageUrl = cursor.getString(cursor
                        .getColumnIndex("image"));
                String group_id1  = cursor.getString(cursor
                        .getColumnIndex("group_id"));
                String user_account  = cursor.getString(cursor
                        .getColumnIndex("user_account"));

                emp.setUserName(username);
                emp.setRemark(remarkName);
                emp.setUserPic(imageUrl);
                emp.setGroupId(group_id1);
                emp.setUserAccount(user_account);
            }
        } finally {
            cursor.close();
        }
        return emp;
    }

    /**
     * 删除用户
     */
    public void deleteUser(String userid) {
        try {
            if (db.isOpen()) {
                // Only the personal row is removed; the account's group rows stay.
                db.delete("remarkData", "user_account = ? and group_id is null",
                        new String[] { userid });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 修改备注
     */
    public void updateBeizhu(String userid ,String beizhu){
        try {
            if (db.isOpen()) {
                ContentValues cv = new ContentValues();
                // A null remark is stored as NULL, which clears it.
                cv.put("user_remark",beizhu);

                // Applies to the personal row only; group rows keep their own remark.
                db.update("remarkData",
                        cv,
                        "user_account = ? and group_id is null",
                        new String[]{userid});
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 输入userid匹配对应的群聊id
     */
    public List<String> getGroupId(String userid) {
        List<String> stringList = new ArrayList<>();
        // Collects the group id of every group row for this account, in cursor order. Returns an
        // empty list when there are none.
        String sql = "select * from remarkData where user_account=? and group_id is not null";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userid)});
        while (cursor.moveToNext()){
            String group_id1  = cursor.getString(cursor
                    .getColumnIndex("group_id"));
            stringList.add(group_id1);
        }
        cursor.close();

        return stringList;
    }


    /**
     * 关闭数据库
     */
    public void close() {
        Log.e("close ====== ", "关闭数据库.....");
        // After this, the write methods see a closed handle through isOpen and do nothing.
        if (db != null)
            db.close();
        mDBHelper.close();
    }

    /**
     * 判断表是否存在
     */
    public boolean tabbleIsExist(String tabName) {
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        try {
            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            // Counts sqlite_master entries of type table with the trimmed name. A null name or any
            // query failure yields false.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            Cursor cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            // 查询失败时视为表不存在
        }
        return result;
    }
}
