/*
 * Requests a page of task records for a taskId and parses the JSON reply into a list of TaskModel
 * objects. activismList resets the shared request through initParament, adds the task, user and
 * paging parameters, sends it with callServiceDirect and passes the raw text to activismListRes.
 * The parser strips a leading byte order mark, maps each itemList element to a TaskModel and sets
 * success only when result parses to 0.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.util.Log;

import com.zalmedor.XINSHOW.Constants;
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

public class ChildTaskManager extends BaseManager {

	private static final String TAG = ChildTaskManager.class.getSimpleName();

	/**
	 * Constants.userInfo must be set before this call, since its user id is read here; pageSize
	 * and pageNo are sent as the given strings.
	 */
	public NetListResponse<TaskModel> activismList(String taskId,String pageSize,String pageNo) throws Exception {
		String command = "/tasks/info.do?";
		super.initParament(command);
		request.setParameter("taskId", taskId);
		request.setParameter("userId", Constants.userInfo.getUserId());
		request.setParameter("pageSize", pageSize);
		request.setParameter("pageNo", pageNo);
		// Sets sessionId a second time, with a new random UUID, after initParament has already set
		// one.
		request.setParameter("sessionId", UUID.randomUUID().toString());
		
		NetListResponse<TaskModel> response = activismListRes(request.callServiceDirect());
		
		return response;
	}

	/**
	 * Each itemList element becomes a TaskModel with all twelve fields copied as strings,
	 * parentTaskId and isBelong included; an empty or missing itemList gives an empty list, not
	 * null.
	 */
	private NetListResponse<TaskModel> activismListRes(String response) throws JSONException{
		// strip a leading byte order mark
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring(1);
		}
		List<TaskModel> activismModelList = new ArrayList<TaskModel>();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject jb = new JSONObject(response);
		// "-1" is passed as getValue's fallback for result, so a reply without result is reported
		// as errorType -1 and never as success.
		String result = JSONUtil.getValue(jb, "result", "-1");
		String message = JSONUtil.getValue(jb, "message", "");
		JSONUtil.getValue(jb, "totalCount", "");
		String itemList = JSONUtil.getValue(jb, "itemList", "");
		if (itemList.length() > 0) {
			JSONArray jsonlist=new JSONArray(itemList);
			for (int i = 0; i < jsonlist.length(); i++) {
				// Every element must be a JSON object; any other element type makes this cast
				// throw ClassCastException and ends the whole parse.
				JSONObject jsonObj = (JSONObject) jsonlist.get(i);
				TaskModel activismModel = new TaskModel();
				
				String taskId = JSONUtil.getValue(jsonObj, "taskId", "");
				String userCount = JSONUtil.getValue(jsonObj, "userCount", "");
				String taskTitle = JSONUtil.getValue(jsonObj, "taskTitle", "");
				String endDate = JSONUtil.getValue(jsonObj, "endDate", "");
				String taskContent = JSONUtil.getValue(jsonObj, "taskContent", "");
				String userId = JSONUtil.getValue(jsonObj, "userId", "");
				String userName = JSONUtil.getValue(jsonObj, "userName", "");
				String images = JSONUtil.getValue(jsonObj, "images", "");
				String level = JSONUtil.getValue(jsonObj, "level", "");
				String createDate = JSONUtil.getValue(jsonObj, "createDate", "");
				String parentTaskId = JSONUtil.getValue(jsonObj, "parentTaskId", "");
				String isBelong = JSONUtil.getValue(jsonObj, "isBelong", "");
				
				activismModel.setTaskId(taskId);
				activismModel.setEndDate(endDate);
				activismModel.setTaskTitle(taskTitle);
				activismModel.setTaskContent(taskContent);
				activismModel.setUserId(userId);
				activismModel.setUserName(userName);
				activismModel.setUserCount(userCount);
				activismModel.setImages(images);
				activismModel.setLevel(level);
				activismModel.setCreateDate(createDate);
				activismModel.setParentTaskId(parentTaskId);
				activismModel.setIsBelong(isBelong);

				activismModelList.add(activismModel);
			}
		}
		

		NetListResponse<TaskModel> netResponse = new NetListResponse<TaskModel>();
		netResponse.setCause(message);
		netResponse.setList(activismModelList);
		// Example: result "0" gives errorType 0 and success true, "4" gives 4 and false, and a
		// non-numeric result makes parseInt throw NumberFormatException out of the parser.
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0);

		return netResponse;
	}

}
