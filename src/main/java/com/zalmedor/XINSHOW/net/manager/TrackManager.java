/*
 * Fetches the feedback entries for one task: it sends taskId, userId and paging to
 * /tasks/track/list.do, drops a leading byte-order mark, logs the reply, maps each itemList
 * element to a TrackModel and copies the result code and message into the response.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.util.Log;

import com.zalmedor.XINSHOW.model.TrackModel;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackManager extends BaseManager {

    private static final String TAG = TrackManager.class.getSimpleName();

    /**
     * 任务反馈列表
     * @param userId 只要此人的反馈，""为全部
     */
    public NetListResponse<TrackModel> activismList(String taskId, String userId, String pageSize, String pageNo) throws Exception {
        super.initParament("/tasks/track/list.do?");
        request.setParameter("taskId", taskId);
        // The caller's value is sent as given, instead of the logged-in user's id that the other
        // managers use.
        request.setParameter("userId", userId);
        request.setParameter("pageSize", pageSize);
        request.setParameter("pageNo", pageNo);
        String response = request.callServiceDirect();
        // Drops a leading byte-order mark, which JSONObject would otherwise reject.
        if (response != null && response.startsWith("\ufeff")) {
            response = response.substring(1);
        }
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        String result = JSONUtil.getValue(json, "result", "-1");
        List<TrackModel> list = new ArrayList<TrackModel>();
        // A missing itemList falls back to "[]" and gives an empty list.
        JSONArray array = new JSONArray(JSONUtil.getValue(json, "itemList", "[]"));
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            TrackModel model = new TrackModel();
            model.setUserId(JSONUtil.getValue(object, "userId", ""));
            model.setUserName(JSONUtil.getValue(object, "userName", ""));
            model.setCompleteDegree(JSONUtil.getValue(object, "completeDegree", ""));
            model.setDescription(JSONUtil.getValue(object, "description", ""));
            model.setCreateDate(JSONUtil.getValue(object, "createDate", ""));
            list.add(model);
        }
        NetListResponse<TrackModel> info = new NetListResponse<TrackModel>();
        info.setCause(JSONUtil.getValue(json, "message", ""));
        info.setList(list);
        // A missing result means -1 and failure; a non-integer result throws
        // NumberFormatException.
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result) == 0);
        return info;
    }
}
