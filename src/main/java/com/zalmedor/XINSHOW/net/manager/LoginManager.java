/*
 * Sends account requests (login, registration, SMS code, password reset and password change) to
 * the server and turns each JSON reply into a LoginResponse. Each public method names an endpoint
 * through initParament, fills the inherited request with form parameters, calls callServiceDirect
 * and hands the raw text to a private parser of matching name. Each parser strips a leading
 * byte-order mark, reads "result" and "message", and marks success only when result is 0. Login
 * and register also build a UserInfo from the reply and store it in the shared Constants.userInfo,
 * which modifyPwd later reads the user id from.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.util.Log;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.net.model.LoginResponse;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager extends BaseManager {

    private final static String TAG=LoginManager.class.getSimpleName();
    private String responesString;

    public LoginManager() {

    }

    /**
     * 登陆验证
     */
    public LoginResponse Login(String userAccount,String userPwd) throws Exception {
        // The steps keep this order: initParament is given the command first, then the request it
        // prepares gets its parameters, then callServiceDirect sends them.
        String command = "/userLogin.do?";
        super.initParament(command);
        responesString="";
        request.setParameter("userAccount", userAccount);
        request.setParameter("userPwd", userPwd);
        // clientid is read from the current shared Constants.userInfo, so that object must not be
        // null when Login is called; mobiletype is always the fixed text "1".
        request.setParameter("clientid", Constants.userInfo.getClientid());
        request.setParameter("mobiletype", "1");
        // Nothing here catches exceptions, so a failure in the call or in parsing reaches the
        // caller instead of producing a LoginResponse.
        LoginResponse response = LoginRes(request.callServiceDirect());
        return response;
    }
    private  LoginResponse LoginRes(String response) throws JSONException {

        // 去掉 BOM 头
        if (response != null && response.startsWith("\ufeff")) {
            // A leading U+FEFF would sit before the opening brace and make new JSONObject reject
            // the text, so it is dropped before parsing.
            response = response.substring(1);
        }

        UserInfo userInfo= new UserInfo();

        JSONObject obj = new JSONObject(response);

        // Each field is read with the default passed to JSONUtil.getValue: "-1" for result, so a
        // reply without it ends as errorType -1 and success false, and empty text for every other
        // key.
        String result = JSONUtil.getValue(obj, "result", "-1");
        String cause = JSONUtil.getValue(obj, "message", "");
        String userId = JSONUtil.getValue(obj,"userId","");
        String userPhone = JSONUtil.getValue(obj,"userPhone","");
        String userAccount = JSONUtil.getValue(obj,"userAccount","");
        String userKey = JSONUtil.getValue(obj,"userKey","");
        String userName = JSONUtil.getValue(obj,"userName","");
        String userPwd = JSONUtil.getValue(obj,"userPwd","");
        String userStatus = JSONUtil.getValue(obj,"userStatus","");
        String hxuseruuid = JSONUtil.getValue(obj,"hxuseruuid","");
        String hxusertype = JSONUtil.getValue(obj,"hxusertype","");
        String hxuserpasswd = JSONUtil.getValue(obj,"hxuserpasswd","");
        String hxuseractivated = JSONUtil.getValue(obj,"hxuseractivated","");
        String hxusername = JSONUtil.getValue(obj,"hxusername","");
        String userQr = JSONUtil.getValue(obj,"userQr","");
        String extend1 = JSONUtil.getValue(obj,"extend1","");
        String userProvince = JSONUtil.getValue(obj,"userProvince","");
        String userCity = JSONUtil.getValue(obj,"userCity","");
        String extend2 = JSONUtil.getValue(obj,"extend2","");
        String userPic = JSONUtil.getValue(obj,"userPic","");
        String userSign = JSONUtil.getValue(obj,"userSign","");
        String truename = JSONUtil.getValue(obj,"truename","");
        String sex = JSONUtil.getValue(obj,"sex","");
        String email = JSONUtil.getValue(obj,"email","");
        String userAddr = JSONUtil.getValue(obj,"userAddr","");
        String version = JSONUtil.getValue(obj,"version","");
        String lowestversionno = JSONUtil.getValue(obj,"lowestversionno","");
        String url = JSONUtil.getValue(obj,"url","");
        String logintype = JSONUtil.getValue(obj,"logintype","");
        String idcard = JSONUtil.getValue(obj,"idcard","");
        String score = JSONUtil.getValue(obj,"score","");
        String userBirth = JSONUtil.getValue(obj,"userBirth","");
        String dbUrl = JSONUtil.getValue(obj,"dbUrl","");

        // The reply keys "position" and "companyName" differ from the setter names, and only this
        // login parser reads them; registerRes leaves both unset.
        String userPosition = JSONUtil.getValue(obj, "position", "");
        String userCompany = JSONUtil.getValue(obj, "companyName", "");

        userInfo.setUserId(userId);
		userInfo.setUserPhone(userPhone);
        userInfo.setUserAccount(userAccount);
        userInfo.setUserKey(userKey);
		userInfo.setUserName(userName);
        userInfo.setUserPwd(userPwd);
        userInfo.setUserStatus(userStatus);
        userInfo.setHxuseruuid(hxuseruuid);
        userInfo.setHxusertype(hxusertype);
        userInfo.setHxuserpasswd(hxuserpasswd);
        userInfo.setHxuseractivated(hxuseractivated);
        userInfo.setHxusername(hxusername);
		userInfo.setUserQr(userQr);
        userInfo.setExtend1(extend1);
        userInfo.setExtend2(extend2);
        userInfo.setUserProvince(userProvince);
        userInfo.setUserCity(userCity);
		userInfo.setUserPic(userPic);
        userInfo.setUserSign(userSign);
        userInfo.setTruename(truename);
        userInfo.setSex(sex);
		userInfo.setEmail(email);
        userInfo.setUserAddr(userAddr);
        userInfo.setVersion(version);
        userInfo.setLowestversionno(lowestversionno);
        userInfo.setUrl(url);
        userInfo.setLogintype(logintype);
		userInfo.setIdcard(idcard);
        userInfo.setScore(score);
        userInfo.setUserBirth(userBirth);
        userInfo.setDbUrl(dbUrl);
        userInfo.setPosition(userPosition);
        userInfo.setCompany(userCompany);
        // The client id is not taken from the reply but carried over from the old shared UserInfo,
        // so it has to be read here, before the shared object is replaced below.
        userInfo.setClientid(Constants.userInfo.getClientid());

        LoginResponse info= new LoginResponse();
        info.setCause(cause);
        info.setUserInfo(userInfo);
        // Integer.parseInt throws NumberFormatException when result is not a whole number; for "0"
        // errorType is 0 and success true, for "2" errorType is 2 and success false.
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result) == 0);
        // The shared user is replaced by the new object whatever the result, so after a non-zero
        // result Constants.userInfo holds the reply's fields (empty where absent) plus the
        // carried-over client id.
        Constants.userInfo = userInfo;
        Constants.userInfo.setUserId(userId);
        Constants.userInfo.setUserPic(userPic);
        return info;
    }

    /**
     * 注册
     */
    public LoginResponse register(String userPhone,String userPwd,String teamId) throws Exception {
        // Here clientid is sent as the fixed text "111111" rather than the shared value, while
        // registerRes still copies the shared client id into the new UserInfo.
        String command = "/userRegist.do?";
        super.initParament(command);
        responesString="";
        request.setParameter("userPhone", userPhone);
        request.setParameter("userPwd", userPwd);
        request.setParameter("teamId", teamId);
        request.setParameter("clientid", "111111");
        request.setParameter("mobiletype", "1");
        LoginResponse response = registerRes(request.callServiceDirect());
        return response;
    }
    /**
     * Parses like LoginRes except that position and company are not read, and it too replaces
     * Constants.userInfo whether or not result is 0.
     */
    private  LoginResponse registerRes(String response) throws JSONException {

        // 去掉 BOM 头
        if (response != null && response.startsWith("\ufeff")) {
            response = response.substring(1);
        }

        UserInfo userInfo= new UserInfo();

        JSONObject obj = new JSONObject(response);

        String result = JSONUtil.getValue(obj, "result", "-1");
        String cause = JSONUtil.getValue(obj, "message", "");
        String userId = JSONUtil.getValue(obj,"userId","");
        String userPhone = JSONUtil.getValue(obj,"userPhone","");
        String userAccount = JSONUtil.getValue(obj,"userAccount","");
        String userKey = JSONUtil.getValue(obj,"userKey","");
        String userName = JSONUtil.getValue(obj,"userName","");
        String userPwd = JSONUtil.getValue(obj,"userPwd","");
        String userStatus = JSONUtil.getValue(obj,"userStatus","");
        String hxuseruuid = JSONUtil.getValue(obj,"hxuseruuid","");
        String hxusertype = JSONUtil.getValue(obj,"hxusertype","");
        String hxuserpasswd = JSONUtil.getValue(obj,"hxuserpasswd","");
        String hxuseractivated = JSONUtil.getValue(obj,"hxuseractivated","");
        String hxusername = JSONUtil.getValue(obj,"hxusername","");
        String userQr = JSONUtil.getValue(obj,"userQr","");
        String extend1 = JSONUtil.getValue(obj,"extend1","");
        String userProvince = JSONUtil.getValue(obj,"userProvince","");
        String userCity = JSONUtil.getValue(obj,"userCity","");
        String extend2 = JSONUtil.getValue(obj,"extend2","");
        String userPic = JSONUtil.getValue(obj,"userPic","");
        String userSign = JSONUtil.getValue(obj,"userSign","");
        String truename = JSONUtil.getValue(obj,"truename","");
        String sex = JSONUtil.getValue(obj,"sex","");
        String email = JSONUtil.getValue(obj,"email","");
        String userAddr = JSONUtil.getValue(obj,"userAddr","");
        String version = JSONUtil.getValue(obj,"version","");
        String lowestversionno = JSONUtil.getValue(obj,"lowestversionno","");
        String url = JSONUtil.getValue(obj,"url","");
        String logintype = JSONUtil.getValue(obj,"logintype","");
        String idcard = JSONUtil.getValue(obj,"idcard","");
        String score = JSONUtil.getValue(obj,"score","");
        String userBirth = JSONUtil.getValue(obj,"userBirth","");
        String dbUrl = JSONUtil.getValue(obj,"dbUrl","");

        userInfo.setUserId(userId);
        userInfo.setUserPhone(userPhone);
        userInfo.setUserAccount(userAccount);
        userInfo.setUserKey(userKey);
        userInfo.setUserName(userName);
        userInfo.setUserPwd(userPwd);
        userInfo.setUserStatus(userStatus);
        userInfo.setHxuseruuid(hxuseruuid);
        userInfo.setHxusertype(hxusertype);
        userInfo.setHxuserpasswd(hxuserpasswd);
        userInfo.setHxuseractivated(hxuseractivated);
        userInfo.setHxusername(hxusername);
        userInfo.setUserQr(userQr);
        userInfo.setExtend1(extend1);
        userInfo.setExtend2(extend2);
        userInfo.setUserProvince(userProvince);
        userInfo.setUserCity(userCity);
        userInfo.setUserPic(userPic);
        userInfo.setUserSign(userSign);
        userInfo.setTruename(truename);
        userInfo.setSex(sex);
        userInfo.setEmail(email);
        userInfo.setUserAddr(userAddr);
        userInfo.setVersion(version);
        userInfo.setLowestversionno(lowestversionno);
        userInfo.setUrl(url);
        userInfo.setLogintype(logintype);
        userInfo.setIdcard(idcard);
        userInfo.setScore(score);
        userInfo.setUserBirth(userBirth);
        userInfo.setDbUrl(dbUrl);
        userInfo.setClientid(Constants.userInfo.getClientid());

        LoginResponse info= new LoginResponse();
        info.setCause(cause);
        info.setUserInfo(userInfo);
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result) == 0);
        Constants.userInfo = userInfo;
        return info;
    }

    /**
     * 发送短信
     */
    public LoginResponse Yzm(String mobile,String template) throws Exception {
        // Only the mobile number and the template value are sent; no user id or client id is added
        // to this request.
        String command = "/sendMess.do?";
        super.initParament(command);
        responesString="";
        request.setParameter("mobile", mobile);
        request.setParameter("template", template);
        LoginResponse response = YzmRes(request.callServiceDirect());
        return response;
    }
    private  LoginResponse YzmRes(String response) throws JSONException {

        // 去掉 BOM 头
        if (response != null && response.startsWith("\ufeff")) {
            response = response.substring(1);
        }

        JSONObject obj = new JSONObject(response);

        String result = JSONUtil.getValue(obj, "result", "-1");
        String cause = JSONUtil.getValue(obj, "message", "");
        String code = JSONUtil.getValue(obj,"code","");

        LoginResponse info= new LoginResponse();
        info.setCause(cause);
        // The reply's code field is handed back through commstr1, with empty text as its default
        // when the key is absent.
        info.setCommstr1(code);
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result) == 0);
        return info;
    }

    /**
     * 忘记密码
     */
    public LoginResponse forgetPwd(String mobile,String newPwd) throws Exception {
        // The account is identified by mobile number alone, unlike modifyPwd, which sends the
        // stored user id together with the old password.
        String command = "/user/resetPass.do?";
        super.initParament(command);
        responesString="";
        request.setParameter("mobile", mobile);
        request.setParameter("newPwd", newPwd);
        LoginResponse response = forgetPwdRes(request.callServiceDirect());
        return response;
    }
    private  LoginResponse forgetPwdRes(String response) throws JSONException {

        // 去掉 BOM 头
        if (response != null && response.startsWith("\ufeff")) {
            response = response.substring(1);
        }
        // The reply is logged through StringUtil.str2Unicode before parsing, so it is logged even
        // when the JSONObject constructor then throws.
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

        JSONObject obj = new JSONObject(response);

        String result = JSONUtil.getValue(obj, "result", "-1");
        String cause = JSONUtil.getValue(obj, "message", "");

        // Only result and message are read; success again means result parses to 0, and
        // Constants.userInfo is left unchanged.
        LoginResponse info= new LoginResponse();
        info.setCause(cause);
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result) == 0);
        return info;
    }

    /**
     * 更改密码
     */
    public LoginResponse modifyPwd(String oldPwd,String newPwd) throws Exception {
        String command = "/user/changePass.do?";
        super.initParament(command);
        responesString="";
        // userId comes from the shared Constants.userInfo, so this call depends on an earlier
        // Login or register having stored the user; a null shared object throws here.
        request.setParameter("userId", Constants.userInfo.getUserId());
        request.setParameter("oldPwd", oldPwd);
        request.setParameter("newPwd", newPwd);
        LoginResponse response = modifyPwdRes(request.callServiceDirect());
        return response;
    }
    /**
     * Parses the reply the same way as forgetPwdRes and does not touch Constants.userInfo.
     */
    private  LoginResponse modifyPwdRes(String response) throws JSONException {

        // 去掉 BOM 头
        if (response != null && response.startsWith("\ufeff")) {
            response = response.substring(1);
        }
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

        JSONObject obj = new JSONObject(response);

        String result = JSONUtil.getValue(obj, "result", "-1");
        String cause = JSONUtil.getValue(obj, "message", "");

        LoginResponse info= new LoginResponse();
        info.setCause(cause);
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result) == 0);
        return info;
    }

}
