/*
 * Looks up UserInfo records through one DBManager kept in a static field. It is created lazily
 * from the Context of the first lookup and shared by all three lookups. closeDb closes and clears
 * it, so the next lookup opens a new one.
 */
package com.zalmedor.XINSHOW.utils;

import android.content.Context;

import com.zalmedor.XINSHOW.db.DBManager;
import com.zalmedor.XINSHOW.model.UserInfo;

public class UserUtils {

	private static DBManager dbManager;
	/**
	 * 根据username从数据库获取相应user
	 */
	public static UserInfo getUserInfo(Context context, String username){
        if (dbManager == null) {
            // The context is only used here. Later calls reuse this manager whatever context they
            // pass.
            dbManager = new DBManager(context);
        }


		UserInfo user = dbManager.queryUserByUserId(username);

        return user;
	}

    /**
     * 根据groupid和username从数据库获取相应user
     */
    public static UserInfo getUserInfoByGroupId(Context context, String groupid, String username){
        if (dbManager == null) {
            dbManager = new DBManager(context);
        }
        return dbManager.queryUserByUserIdAndGroupId(username, groupid);
    }

    /**
     * 根据username从数据库全部用户中获取相应user
     */
    public static UserInfo getUserInfoFromAll(Context context, String username){
        if (dbManager == null) {
            dbManager = new DBManager(context);
        }
        UserInfo user = dbManager.queryUserByUserIdFromAll(username);
        return user;
    }

	
	public static void closeDb(Context context){
        if(dbManager != null){
            dbManager.close();
            // Clearing the field lets the next lookup create a fresh manager, and makes a second
            // closeDb do nothing.
            dbManager = null;
        }
	}
}
