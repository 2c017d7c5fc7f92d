/*
 * Fetches one page of teams for a given user and turns the JSON reply into a NetListResponse of
 * GroupModel. commentList sets the query on the inherited request, sends it with callServiceDirect
 * and passes the reply to groupListRes, which builds one GroupModel per element of itemList. A
 * result of 0 means success, as in the other manager classes.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.util.Log;

import com.zalmedor.XINSHOW.model.GroupModel;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindManager extends BaseManager {

	private static final String TAG = FindManager.class.getSimpleName();
	private String responesString;

	/**
	 * The user id comes from the caller, not from Constants.userInfo, so any user's team list can
	 * be asked for. Page size and number are sent as given.
	 */
	public NetListResponse<GroupModel> commentList(String userId, String pageSize, String pageNo)
			throws Exception {
		String command = "/team/uteamlist.do?";
		super.initParament(command);
		responesString = "";
			request.setParameter("userId", userId);
			request.setParameter("pageSize", pageSize);
			request.setParameter("pageNo", pageNo);

		return groupListRes(request.callServiceDirect());
	}

	private NetListResponse<GroupModel> groupListRes(String responesString)
			throws JSONException {
		// A leading byte order mark is removed so the JSON parser does not fail on it.
		if (responesString != null && responesString.startsWith("\uFEFF")) {
			responesString = responesString.substring(1);
		}

		List<GroupModel> groupModels = new ArrayList<GroupModel>();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(responesString));

		JSONObject mJSONObject = new JSONObject(responesString);
		String status = JSONUtil.getValue(mJSONObject, "result", "-1");
		String msg = JSONUtil.getValue(mJSONObject, "message", "");
			String s_totalCount = JSONUtil.getValue(mJSONObject, "totalCount", "");
			String s_itemCount = JSONUtil.getValue(mJSONObject, "itemCount", "");
		String s_itemList = JSONUtil.getValue(mJSONObject, "itemList", "");
		// A missing itemList falls back to an empty string, which skips parsing and leaves the
		// returned list empty but not null.
		if (s_itemList.length() > 0) {
			JSONArray jsonarr = new JSONArray(s_itemList);
			for (int i = 0; i < jsonarr.length(); i++) {
				// Every element must be a JSON object or the cast throws ClassCastException.
				// Absent team fields become empty strings.
				JSONObject mobj = (JSONObject) jsonarr.get(i);
				GroupModel groupModel = new GroupModel();
				String teamName = JSONUtil.getValue(mobj, "teamName", "");
				String authorityId = JSONUtil.getValue(mobj, "authorityId", "");
				String maxCount = JSONUtil.getValue(mobj, "maxCount", "");
				String teamPic = JSONUtil.getValue(mobj, "teamPic", "");
				String teamSign = JSONUtil.getValue(mobj, "teamSign", "");
				String teamQr = JSONUtil.getValue(mobj, "teamQr", "");

					// This userId is read from the team element and shadows nothing outside the
					// loop, because the method's parameter is named responesString.
					String userId = JSONUtil.getValue(mobj, "userId", "");
					String teamId = JSONUtil.getValue(mobj, "teamId", "");
					String teamCode = JSONUtil.getValue(mobj, "teamCode", "");

				groupModel.setTeamName(teamName);
				groupModel.setAuthorityId(authorityId);
				groupModel.setMaxCount(maxCount);
				groupModel.setTeamPic(teamPic);
				groupModel.setTeamSign(teamSign);
				groupModel.setTeamQr(teamQr);
				groupModel.setUserId(userId);
				groupModel.setTeamId(teamId);
				groupModel.setTeamCode(teamCode);


				groupModels.add(groupModel);
			}
		}

		NetListResponse<GroupModel> res = new NetListResponse<GroupModel>();

		res.setCause(msg);
		res.setList(groupModels);
		res.setErrorType(Integer.parseInt(status));
		// With no result key the "-1" fallback gives errorType -1 and success false. Non-numeric
		// text throws NumberFormatException to the caller.
		res.setSuccess(Integer.parseInt(status)==0);

		return res;
	}
	
}
