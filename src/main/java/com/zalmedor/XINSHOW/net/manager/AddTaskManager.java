/*
 * Creates a task, optionally under a parent task, with title, content, deadline, images and
 * assignee accounts, then reports whether the server accepted it. setUserInfo builds its own
 * NetRequest with a fresh sessionId and the current user's id. It then hands the reply text to
 * setUserInfoRes, which strips a byte-order mark and reads result and message into a
 * BaseNetResponse.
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

public class AddTaskManager extends BaseManager {
    /** TAG. */
    private static final String TAG = AddTaskManager.class.getSimpleName();
    /**
     * 添加任务
     * @param parentTaskId 父级Id
     * @param taskTitle 标题
     * @param taskContent 内容
     * @param endDate 截止日期
     * @param images 图片
     * @param userAccounts 执行人账号
     */
    public BaseNetResponse setUserInfo(String parentTaskId, String taskTitle, String taskContent, String endDate, String images, String userAccounts) throws Exception {
        String command = "/tasks/insert.do?";

        // This local NetRequest shadows the inherited request field; the shared request is not
        // touched and initParament is not called.
        NetRequest request = new NetRequest();
        request.setDomain(Constants.domain);
        request.setApiMethod(command);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // A new random UUID becomes sessionId on each call.
        nameValuePairs.add(new BasicNameValuePair("sessionId", UUID.randomUUID().toString()));
        nameValuePairs.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
        // parentTaskId is forwarded as given; this method applies no rule for an empty or absent
        // parent.
        nameValuePairs.add(new BasicNameValuePair("parentTaskId", parentTaskId));
        nameValuePairs.add(new BasicNameValuePair("taskTitle", taskTitle));
        nameValuePairs.add(new BasicNameValuePair("taskContent", taskContent));
        nameValuePairs.add(new BasicNameValuePair("endDate", endDate));
        // images and userAccounts are each sent as one string built by the caller; nothing here
        // splits or validates them.
        nameValuePairs.add(new BasicNameValuePair("images", images));
        nameValuePairs.add(new BasicNameValuePair("userAccounts", userAccounts));
        BaseNetResponse response = setUserInfoRes(request.callServiceDirect(nameValuePairs));
        return response;
    }

    /**
     * 添加任务返回数据解析
     */
    private BaseNetResponse setUserInfoRes(String response) throws JSONException {
        // Removes a leading byte-order mark, which would otherwise make the JSONObject constructor
        // reject the text.
        if(response != null && response.startsWith("\ufeff")){
            response = response.substring(1);
        }
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        // If the "-1" fallback is returned, errorType becomes -1 and success false.
        String result = JSONUtil.getValue(json, "result", "-1");
        String cause = JSONUtil.getValue(json, "message", "");
        BaseNetResponse info = new BaseNetResponse();
        info.setCause(cause);
        info.setErrorType(Integer.parseInt(result));
        // success is true only for result 0. For example, result "5" gives errorType 5 and success
        // false.
        info.setSuccess(Integer.parseInt(result)==0?true:false);
        return info;
    }
}
