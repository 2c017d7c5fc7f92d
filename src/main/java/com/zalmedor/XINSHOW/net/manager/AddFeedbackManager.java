/*
 * Sends a task progress entry (task id, completion value and description) to the tracking insert
 * endpoint and reports the outcome. setUserInfo builds its own NetRequest with a fresh sessionId
 * and the current user's id. It then passes the reply text to setUserInfoRes, which turns it into
 * a BaseNetResponse that succeeds only when result is 0.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.util.Log;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.net.NetRequest;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFeedbackManager extends BaseManager {
    /** TAG. */
    private static final String TAG = AddFeedbackManager.class.getSimpleName();
    /**
     * 添加任务反馈
     * @param taskId 任务id
     * @param completeDegree 完成度
     * @param description 描述
     */
    public BaseNetResponse setUserInfo(String taskId, String completeDegree, String description) throws Exception {
        String command = "/tasks/track/insert.do?";

        // A local NetRequest on Constants.domain shadows the inherited request field, so no
        // initParament call is needed.
        NetRequest request = new NetRequest();
        request.setDomain(Constants.domain);
        request.setApiMethod(command);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("sessionId", UUID.randomUUID().toString()));
        // Throws NullPointerException if Constants.userInfo has not been set.
        nameValuePairs.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
        nameValuePairs.add(new BasicNameValuePair("taskId", taskId));
        // completeDegree is sent as the caller's string with no range check here.
        nameValuePairs.add(new BasicNameValuePair("completeDegree", completeDegree));
        nameValuePairs.add(new BasicNameValuePair("description", description));
        BaseNetResponse response = setUserInfoRes(request.callServiceDirect(nameValuePairs));
        return response;
    }

    /**
     * 添加任务反馈返回数据解析
     */
    private BaseNetResponse setUserInfoRes(String response) throws JSONException {
        // Drops a leading byte-order mark so the JSONObject constructor sees the opening brace
        // first.
        if(response != null && response.startsWith("\ufeff")){
            response = response.substring(1);
        }
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        String result = JSONUtil.getValue(json, "result", "-1");
        String cause = JSONUtil.getValue(json, "message", "");
        String trackId = JSONUtil.getValue(json, "trackId", "");
        BaseNetResponse info = new BaseNetResponse();
        info.setCause(cause);
        // For example, result "0" gives errorType 0 and success true. A non-numeric result throws
        // NumberFormatException.
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result)==0?true:false);
        return info;
    }
}
