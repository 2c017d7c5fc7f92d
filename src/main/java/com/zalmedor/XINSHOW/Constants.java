/*
 * Holds app-wide values as static fields: result codes, request keys, a storage path, server
 * locations and the logged-in session state. The server endpoints IP and domain are read from
 * system properties when the class loads, falling back to built-in defaults, and
 * ShortSocketClient.start splits IP at its colon into host and port. The non-final fields, such as
 * userInfo, the lists, activity and the counters, act as global mutable state that any code can
 * read or replace.
 */
package com.zalmedor.XINSHOW;

import android.app.Activity;
import android.os.Environment;

import com.zalmedor.XINSHOW.model.PhoneModel;
import com.zalmedor.XINSHOW.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 常量类
 */
public class Constants {
	/**
	 * Must be "host:port" text, because start() cuts it at the first colon and throws when there
	 * is none.
	 */
	public static String IP = System.getProperty("xinshow.ip", "203.0.113.10:7007");

	public static final String MESSAGE = "1";
	public static final String PARAM = "";
	// 数据返回判断
	// 操作失败
	public static final int FAIL = 1000;
	// 操作成功
	public static final int SUCCESS = 1;
	// 内存不足
	public static final int OUT_MOMERY = 1001;
	public static final int BACK = 2;
	//网络超时
	public static final int CON_TIME_OUT = 2002;
	//网络错误
	public static final int CON_ERROR = 2003;
	//无网连接
	public static final int CON_FAIL_NULL = 2004;

	public final static String KEY_DOMAIN = "domain";
	public final static String FROM_VALUE = "ezgcontactandroid";
	public final static String KEY_METHOD = "method";
	/**
	 * Built once when the class loads, from the external storage root plus a fixed folder name
	 * ending in a slash.
	 */
	public static final String DATA_CACHE_PATH = Environment.getExternalStorageDirectory()+"/zqy_wlw/";// 缓存路径
	// 登陆用户信息
	public static UserInfo userInfo = new UserInfo();

	// 通讯录邀请列表
	public static List<String> ContactInvitedList = new ArrayList<String>();
	public static List<PhoneModel> phoneModels = new ArrayList<>();
	public static List<String> checkMembers = new ArrayList<>();
	public static String SP_APP;
	public static String FIRST_LOGON = "first_logon";
	public static String FIRST = "first";

	public static Activity activity;
	//更新提示
	public static boolean isUpdate = false;
	public static String fat_title = "";
	/**
	 * Can be overridden through the xinshow.domain property, while V_DOMAIN below always keeps the
	 * default string.
	 */
	public static String domain = System.getProperty("xinshow.domain", "http://203.0.113.20:8081/DJ");
	public static final String V_DOMAIN = "http://203.0.113.20:8081/DJ";
	public static int STATE = -1;
	public static int EMP_PRORESS = 0;
	final public static int NONE = -1;
	public static final boolean DEBUG = true;
	public final static String APP_NAME_FOR_UPDATE = "zalmedor";
	public final static String UpdateTimes = "0";
	public final static String USERACCOUNT = "userAccount";
	public final static String USERPWD = "userPwd";
	//用户ID
	public final static String USERID = "userid";
	public static String scanCount = "0";
	public static String taskId = "0";
	public static String clientId;
}
