/*
 * Requests the list of executors for one task and turns each entry into a TaskModel holding only
 * user id, name and picture. activismList builds the request on the inherited request object,
 * sends it, and passes the reply text to activismListRes. The parser strips a byte order mark,
 * reads result and message, and sets success only when result parses to 0.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.util.Log;

import com.zalmedor.XINSHOW.model.TaskModel;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelecteedMemberManager extends BaseManager {

    private static final String TAG = SelecteedMemberManager.class.getSimpleName();

    /**
     * @description<b>获取任务执行人列表
     */
    public NetListResponse<TaskModel> activismList(String taskId) throws Exception {
        String command = "/tasks/excutor/list.do?";
        super.initParament(command);
        request.setParameter("taskId", taskId);
        // A new random UUID is generated on every call, so each request carries a fresh sessionId.
        request.setParameter("sessionId", UUID.randomUUID().toString());
        NetListResponse<TaskModel> response = activismListRes(request.callServiceDirect());
        return response;
    }

    /**
     * 解析任务执行人列表报文
     */
    private NetListResponse<TaskModel> activismListRes(String response) throws JSONException {
        if (response != null && response.startsWith("\ufeff")) {
            response = response.substring(1);
        }
        List<TaskModel> activismModels = new ArrayList<>();

        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        String result = JSONUtil.getValue(json, "result", "-1");
        String message = JSONUtil.getValue(json, "message", "");
        String itemList = JSONUtil.getValue(json, "itemList", "");

        // An absent or empty itemList leaves the list empty; success still depends only on result.
        if (itemList.length() > 0) {
            JSONArray array = new JSONArray(itemList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);

                TaskModel activismModel = new TaskModel();
                String userId = JSONUtil.getValue(object, "userId", "");
                String userName = JSONUtil.getValue(object, "userName", "");
                String userPic = JSONUtil.getValue(object, "userPic", "");

                activismModel.setUserId(userId);
                activismModel.setUserName(userName);
                // The user's picture is stored through setImages, as TaskModel has no dedicated
                // picture field in this parser.
                activismModel.setImages(userPic);

                activismModels.add(activismModel);
            }
        }

        NetListResponse<TaskModel> info = new NetListResponse<>();
        info.setCause(message);
        info.setList(activismModels);
        // A missing result defaults to -1 and marks failure; a non-numeric value throws
        // NumberFormatException out of the call.
        int resultList = Integer.parseInt(result);
        info.setErrorType(resultList);
        if (resultList == 0) {
            info.setSuccess(true);
        } else {
            info.setSuccess(false);
        }
        return info;
    }
}
