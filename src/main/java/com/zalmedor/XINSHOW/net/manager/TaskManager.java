/*
 * Client for the task list and task delete endpoints. Both list calls share initList for the
 * /tasks/list.do path and paging, then taskListRes drops a leading byte-order mark, logs the
 * reply, maps each itemList element to a TaskModel and copies the result code and message.
 * Deletion parses its reply inline in the same way but reads only the status. As in the other
 * managers, initParament on the inherited request comes before any setParameter.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.util.Log;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.model.TaskModel;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskManager extends BaseManager {

    private static final String TAG = TaskManager.class.getSimpleName();

    /**
     * 任务列表（我发起的和我参与的）
     */
    public NetListResponse<TaskModel> activismList(String pageSize, String pageNo) throws Exception {
        // Without createBy, the request is narrowed only by userId and paging.
        initList(pageSize, pageNo);
        return taskListRes(request.callServiceDirect());
    }

    /**
     * 我发布的任务
     */
    public NetListResponse<TaskModel> MyTaskList(String pageSize, String pageNo) throws Exception {
        initList(pageSize, pageNo);
        // Added after initList and before the call so it joins the same request.
        request.setParameter("createBy", Constants.userInfo.getUserId());
        return taskListRes(request.callServiceDirect());
    }

    public BaseNetResponse delTaskList(String taskId) throws Exception {
        super.initParament("/tasks/del.do?");
        request.setParameter("userId", Constants.userInfo.getUserId());
        request.setParameter("taskId", taskId);
        String response = request.callServiceDirect();
        // Drops a leading byte-order mark, which JSONObject would otherwise reject.
        if (response != null && response.startsWith("\ufeff")) {
            response = response.substring(1);
        }
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        // A reply without result counts as code -1 and failure; only 0 sets success.
        String result = JSONUtil.getValue(json, "result", "-1");
        BaseNetResponse info = new BaseNetResponse();
        info.setCause(JSONUtil.getValue(json, "message", ""));
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result) == 0);
        return info;
    }

    /**
     * Shared by both list calls; unlike the notice lists, it sends no type or isTop.
     */
    private void initList(String pageSize, String pageNo) {
        super.initParament("/tasks/list.do?");
        request.setParameter("userId", Constants.userInfo.getUserId());
        request.setParameter("pageSize", pageSize);
        request.setParameter("pageNo", pageNo);
    }

    private NetListResponse<TaskModel> taskListRes(String response) throws JSONException {
        if (response != null && response.startsWith("\ufeff")) {
            response = response.substring(1);
        }
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        String result = JSONUtil.getValue(json, "result", "-1");
        List<TaskModel> list = new ArrayList<TaskModel>();
        // With "[]" as the default, a reply lacking itemList gives an empty list rather than an
        // exception.
        JSONArray array = new JSONArray(JSONUtil.getValue(json, "itemList", "[]"));
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            TaskModel model = new TaskModel();
            model.setTaskId(JSONUtil.getValue(object, "taskId", ""));
            model.setTaskTitle(JSONUtil.getValue(object, "taskTitle", ""));
            model.setTaskContent(JSONUtil.getValue(object, "taskContent", ""));
            model.setEndDate(JSONUtil.getValue(object, "endDate", ""));
            model.setUserId(JSONUtil.getValue(object, "userId", ""));
            model.setUserName(JSONUtil.getValue(object, "userName", ""));
            model.setUserCount(JSONUtil.getValue(object, "userCount", ""));
            // images is kept whole, unlike notice pictures, which are cut to the first entry.
            model.setImages(JSONUtil.getValue(object, "images", ""));
            model.setLevel(JSONUtil.getValue(object, "level", ""));
            model.setCreateDate(JSONUtil.getValue(object, "createDate", ""));
            model.setParentTaskId(JSONUtil.getValue(object, "parentTaskId", ""));
            model.setIsBelong(JSONUtil.getValue(object, "isBelong", ""));
            list.add(model);
        }
        NetListResponse<TaskModel> info = new NetListResponse<TaskModel>();
        info.setCause(JSONUtil.getValue(json, "message", ""));
        info.setList(list);
        // parseInt throws NumberFormatException if result is not an integer, so the caller gets an
        // exception instead of a failed response.
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result) == 0);
        return info;
    }
}
