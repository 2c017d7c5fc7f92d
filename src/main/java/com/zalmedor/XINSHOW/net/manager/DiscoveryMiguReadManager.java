/*
 * Sends two requests to the server, one that registers the current user and one that fetches a
 * login URL for an account, and turns each JSON reply into a BaseNetResponse. Each public method
 * names its command, passes it to initParament, sets its parameters on the inherited request, and
 * hands the text returned by callServiceDirect to a private parser. The parser maps resultCode
 * into both errorType and the success flag, and resultInfo into the cause.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.util.Log;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryMiguReadManager extends BaseManager {

	private static final String TAG = DiscoveryMiguReadManager.class.getSimpleName();
	private String responesString;	
	
	public BaseNetResponse miguAddUser(String type)
			throws Exception {
		String command = "/miguAddUser.do?";
		// The command is handed to initParament before any setParameter call, and the parameters
		// below are set on the inherited request after it.
		super.initParament(command);
		responesString = "";
			//uid(用户ID),name（用户姓名）,msisdn（手机号）,type
			request.setParameter("uid", Constants.userInfo.getUserId());
			// Like uid, the name and phone are read from the shared Constants.userInfo, so that
			// object must be set before this method runs or these lookups throw a
			// NullPointerException.
			request.setParameter("name", Constants.userInfo.getUserAccount());;
			request.setParameter("msisdn", Constants.userInfo.getUserPhone());
			request.setParameter("type", type);

		// The caller's type string is sent unchanged as the type parameter, and the reply text
		// goes straight to the parser.
		return miguAddUserRes(request.callServiceDirect());
	}

	private BaseNetResponse miguAddUserRes(String responesString)
			throws JSONException {
		// A leading byte order mark is dropped first, because the JSON parser would otherwise meet
		// it as an unexpected first character and throw.
		if (responesString != null && responesString.startsWith("\uFEFF")) {
			responesString = responesString.substring(1);
		}
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(responesString));

		JSONObject mJSONObject = new JSONObject(responesString);
		// resultCode 1000 means success
		String status = JSONUtil.getValue(mJSONObject, "resultCode", "-1");
		String msg = JSONUtil.getValue(mJSONObject, "resultInfo", "");

		BaseNetResponse res = new BaseNetResponse();

		res.setCause(msg);
		res.setErrorType(Integer.parseInt(status));
		res.setSuccess( Integer.parseInt(status) == 1000);
		
		return res;
	}

	public BaseNetResponse getreadUrl(String type, String userAccount)
			throws Exception {
		String command = "/miguLoginUrl.do?";
		super.initParament(command);
		responesString = "";
			// Only the account name is sent here. The reply's loginUrl comes back in commstr1 and
			// is empty when the key is absent.
			request.setParameter("name", userAccount);

		return getreadUrlRes(request.callServiceDirect());
	}

	private BaseNetResponse getreadUrlRes(String responesString)
			throws JSONException {
		if (responesString != null && responesString.startsWith("\uFEFF")) {
			responesString = responesString.substring(1);
		}
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(responesString));

		JSONObject mJSONObject = new JSONObject(responesString);
		String status = JSONUtil.getValue(mJSONObject, "resultCode", "-1");
		String msg = JSONUtil.getValue(mJSONObject, "resultInfo", "");
		String loginUrl = JSONUtil.getValue(mJSONObject, "loginUrl", "");

		BaseNetResponse res = new BaseNetResponse();

		res.setCause(msg);
		res.setCommstr1(loginUrl);
		res.setErrorType(Integer.parseInt(status));
		res.setSuccess(Integer.parseInt(status) == 1000);
		
		return res;
	}

	

}
