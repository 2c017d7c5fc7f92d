/*
 * Wraps the app's team (group) server endpoints: list, detail, members, join, exit, delete, create
 * or update, and search. Each public method sends one request and hands the raw body to a matching
 * private parser, which turns the JSON reply into a BaseNetResponse or NetListResponse. Most calls
 * prepare the inherited request through initParament and setParameter before callServiceDirect;
 * buildGroup and searchGroup instead create their own NetRequest and post name-value pairs with a
 * fresh random sessionId. Every parser strips a leading byte order mark, logs the body, reads
 * "result" and "message", and reports success only when result parses to 0. Calls that send the
 * current user id read it from Constants.userInfo, so that must be set before they run.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.util.Log;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.model.GroupModel;
import com.zalmedor.XINSHOW.model.MemberModel;
import com.zalmedor.XINSHOW.net.NetRequest;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 功能#组
 */
public class GroupManager extends BaseManager {
	/**
	 * Log tag, equal to "GroupManager"; every parser logs the received body under it.
	 */
	private static final String TAG = GroupManager.class.getSimpleName();
	private String responesString;

	/**
	 * 群组列表
	 * @param userId
	 * @param pageSize 每页显示条数
	 * @param pageNo	页数
	 * @return	NetListResponse<GroupModel>
	 * @throws Exception 异常
	 */
	public NetListResponse<GroupModel> groupList(String userId,String pageSize,String pageNo) throws Exception{
		String command = "/team/uteamlist.do?";
		// initParament has to run before the setParameter calls below. They write onto the request
		// field, which is not declared in this class, and callServiceDirect then sends that same
		// request.
		super.initParament(command);
		responesString = "";
		request.setParameter("userId", userId);
		request.setParameter("pageSize", pageSize);
		request.setParameter("pageNo", pageNo);
		// callServiceDirect returns the body as a string that goes straight to the parser. A
		// failure while sending or parsing propagates as the declared Exception rather than
		// becoming a failed response object.
		NetListResponse<GroupModel> response = groupListRes(request.callServiceDirect());
		return response;
	}
	
	/**
	 * 解析群组列表
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	private NetListResponse<GroupModel> groupListRes(String response) throws JSONException {
		if (response!=null&&response.startsWith("\ufeff")){
			response = response.substring(1);
		}
		String result;
		String cause;
		String totalCount;
		String itemCount;
		String itemList;
		List<GroupModel> groupModels = new ArrayList<GroupModel>();
		Log.i(TAG,"response ========= " + StringUtil.str2Unicode(response));
		// If the body is not a JSON object, the constructor throws JSONException, which the public
		// caller passes on.
		JSONObject json = new JSONObject(response);
		// "-1" is the fallback given for a missing result. Traced to the end of the method, it
		// yields errorType -1 and success false.
		result = JSONUtil.getValue(json, "result", "-1");//0:成功
		cause = JSONUtil.getValue(json, "message", "");
		totalCount = JSONUtil.getValue(json, "totalCount", "");//总数
		itemCount = JSONUtil.getValue(json, "itemCount", "");//本页总数
		// itemList is fetched as a string and parsed again as a JSONArray below. An empty string
		// skips the loop, so the returned list is empty rather than null.
		itemList = JSONUtil.getValue(json, "itemList", "");
		if(itemList.length()>0){
			JSONArray array = new JSONArray(itemList);
			for(int i =0;i<array.length();i++){
				// Each array element must be a JSON object; any other element makes this cast
				// throw ClassCastException.
				JSONObject object = (JSONObject)array.get(i);
				GroupModel groupModel = new GroupModel();
				String teamName;
				String authorityId;	//权限
				String maxCount; //最大人数
				String teamPic;
				String teamSign;
				String teamQr;
				String userId;
				String teamId;
				String teamCode;
				// Every key falls back to "", so an item holding only teamName still produces a
				// GroupModel whose other fields are empty strings.
				teamName = JSONUtil.getValue(object, "teamName", "");
				authorityId = JSONUtil.getValue(object, "authorityId", "");
				maxCount = JSONUtil.getValue(object, "maxCount", "");
				teamPic = JSONUtil.getValue(object, "teamPic", "");
				teamSign = JSONUtil.getValue(object, "teamSign", "");
				teamQr = JSONUtil.getValue(object, "teamQr", "");
				userId = JSONUtil.getValue(object, "userId", "");
				teamId = JSONUtil.getValue(object, "teamId", "");
				teamCode = JSONUtil.getValue(object, "teamCode", "");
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
		NetListResponse<GroupModel> info = new NetListResponse<GroupModel>();
		info.setCause(cause);
		info.setList(groupModels);
		// parseInt throws NumberFormatException when result is not an integer string. For example,
		// "0" gives errorType 0 and success true, while "3" gives errorType 3 and success false.
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0);
		return info;
	}
	
	/*******************************群详情***********************************/
	/**
	 * 群组详情
	 * @param teamId  群id
	 * @return	BaseNetResponse
	 * @throws Exception 异常
	 */
	public BaseNetResponse groupDetail(String teamId) throws Exception{
		String command = "/team/todetail.do?";
		super.initParament(command);
		responesString = "";
		// The user id is not a parameter of this method; it is always taken from the logged-in
		// user in Constants.userInfo.
		request.setParameter("userId", Constants.userInfo.getUserId());
		request.setParameter("teamId", teamId);
		BaseNetResponse response = groupDetailRes(request.callServiceDirect());
		return response;
	}
	
	/**
	 * 解析群组详情
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	private BaseNetResponse groupDetailRes(String response) throws JSONException {
		if (response!=null&&response.startsWith("\ufeff")){
			response = response.substring(1);
		}
		String result;
		String cause;
		String itemCount;
		String itemList;
		// Only one GroupModel is built here. It is filled from the top-level reply fields, and the
		// member list is attached to it at the end.
		GroupModel groupModel = new GroupModel();
		List<MemberModel> groupMemberModels = new ArrayList<MemberModel>();
		Log.i(TAG,"response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		result = JSONUtil.getValue(json, "result", "-1");//0:成功
		cause = JSONUtil.getValue(json, "message", "");
		String teamName;
		String authorityId;	//权限
		String maxCount; //最大人数
		String teamPic;
		String teamSign;
		String teamQr;
		String userId;
		String teamId;
		String teamCode;
		 String isIn;
		// Team fields are read from the top level of the reply, not from an item array as in
		// groupListRes, so the detail reply mixes team data with its member itemList.
		teamName = JSONUtil.getValue(json, "teamName", "");
		authorityId = JSONUtil.getValue(json, "authorityId", "");
		maxCount = JSONUtil.getValue(json, "maxCount", "");
		teamPic = JSONUtil.getValue(json, "teamPic", "");
		teamSign = JSONUtil.getValue(json, "teamSign", "");
		teamQr = JSONUtil.getValue(json, "teamQr", "");
		userId = JSONUtil.getValue(json, "userId", "");
		teamId = JSONUtil.getValue(json, "teamId", "");
		teamCode = JSONUtil.getValue(json, "teamCode", "");
		// isIn is kept as the raw string the server sends; this code does not turn it into a
		// boolean.
		isIn = JSONUtil.getValue(json, "isIn", "");//是否是成员
		// The totalCount value is read here but its result is thrown away; only itemCount reaches
		// the model.
		JSONUtil.getValue(json, "totalCount", "");//总数
		itemCount = JSONUtil.getValue(json, "itemCount", "");//本页总数
		itemList = JSONUtil.getValue(json, "itemList", "");
		// Member parsing here repeats groupMemberListRes field for field. A change to the
		// MemberModel keys has to be made in both places, or detail and member-list screens will
		// differ.
		if(itemList.length()>0){
			JSONArray array = new JSONArray(itemList);
			for(int i =0;i<array.length();i++){
				MemberModel groupMemberModel = new MemberModel();
				JSONObject object = (JSONObject)array.get(i);
				String teamUserId; 
				String userID;
				String userPic;
				String status; //权限
				String userName;
				String addDate;
				String teamID;
				String applyDate;
				// Each member key falls back to "". The member's "userId" and "teamId" go into
				// userID and teamID so they stay separate from the team-level userId and teamId
				// read above.
				teamUserId =JSONUtil.getValue(object, "teamUserId", "");
				userID =JSONUtil.getValue(object, "userId", "");
				userPic = JSONUtil.getValue(object, "userPic", "");
				status = JSONUtil.getValue(object, "status", "");
				userName = JSONUtil.getValue(object, "userName", "");
				addDate = JSONUtil.getValue(object, "addDate", "");
				teamID = JSONUtil.getValue(object, "teamId", "");
				applyDate = JSONUtil.getValue(object, "applyDate", "");
				groupMemberModel.setTeamUserId(teamUserId);
				groupMemberModel.setUserId(userID);
				groupMemberModel.setUserPic(userPic);
				groupMemberModel.setStatus(status);
				groupMemberModel.setUserName(userName);
				groupMemberModel.setAddDate(addDate);
				groupMemberModel.setTeamId(teamID);
				groupMemberModel.setApplyDate(applyDate);
				groupMemberModels.add(groupMemberModel);
			}
		}
		groupModel.setTeamName(teamName);
		groupModel.setAuthorityId(authorityId);
		groupModel.setMaxCount(maxCount);
		groupModel.setTeamPic(teamPic);
		groupModel.setTeamSign(teamSign);
		groupModel.setTeamQr(teamQr);
		groupModel.setUserId(userId);
		groupModel.setTeamId(teamId);
		groupModel.setTeamCode(teamCode);
		groupModel.setIsIn(isIn);
		// itemCount is the string the server reported, not the size of memberModels, so the two
		// can disagree.
		groupModel.setItemCount(itemCount);
		groupModel.setMemberModels(groupMemberModels);
		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		// The GroupModel travels in commobj, so callers have to cast it back to GroupModel to read
		// the team and its members.
		info.setCommobj(groupModel);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0);
		return info;
	}
	
	
	/***************************群成员列表*************************************/
	/**
	 * 群成员列表
	 * @param teamId  群id
	 * @return	NetListResponse<MemberModel>
	 * @throws Exception 异常
	 */
	public NetListResponse<MemberModel> groupMemberList(String teamId) throws Exception{
		String command = "/team/teamuserlist.do?";
		super.initParament(command);
		responesString = "";
		request.setParameter("userId", Constants.userInfo.getUserId());
		// Fixed "0" values are sent for pageSize and pageNo; this method offers no paging
		// arguments.
		request.setParameter("pageSize", "0");
		request.setParameter("pageNo", "0");
		request.setParameter("teamId", teamId);
		// The reply uses the same itemList layout as the member part of the detail reply and is
		// parsed in the same way.
		NetListResponse<MemberModel> response = groupMemberListRes(request.callServiceDirect());
		return response;
	}
	
	/**
	 * 解析群成员列表
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	private NetListResponse<MemberModel> groupMemberListRes(String response) throws JSONException {
		if (response!=null&&response.startsWith("\ufeff")){
			response = response.substring(1);
		}
		String result;
		String cause;
		String totalCount;
		String itemCount;
		String itemList;
		List<MemberModel> memberModels = new ArrayList<MemberModel>();
		Log.i(TAG,"response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		result = JSONUtil.getValue(json, "result", "-1");//0:成功
		cause = JSONUtil.getValue(json, "message", "");
		totalCount = JSONUtil.getValue(json, "totalCount", "");//总数
		itemCount = JSONUtil.getValue(json, "itemCount", "");//本页总数
		itemList = JSONUtil.getValue(json, "itemList", "");
		// If itemList is empty or absent, the loop is skipped and the returned list is empty.
		if(itemList.length()>0){
			JSONArray array = new JSONArray(itemList);
			for(int i =0;i<array.length();i++){
				JSONObject object = (JSONObject)array.get(i);
				MemberModel memberModel = new MemberModel();
				String teamUserId; 
				String userId;
				String userPic;
				String status; //权限
				String userName;
				String addDate;
				String teamId;
				String applyDate;
				teamUserId =JSONUtil.getValue(object, "teamUserId", "");
				userId =JSONUtil.getValue(object, "userId", "");
				userPic = JSONUtil.getValue(object, "userPic", "");
				status = JSONUtil.getValue(object, "status", "");
				userName = JSONUtil.getValue(object, "userName", "");
				addDate = JSONUtil.getValue(object, "addDate", "");
				teamId = JSONUtil.getValue(object, "teamId", "");
				applyDate = JSONUtil.getValue(object, "applyDate", "");
				memberModel.setTeamUserId(teamUserId);
				memberModel.setUserId(userId);
				memberModel.setUserPic(userPic);
				memberModel.setStatus(status);
				memberModel.setUserName(userName);
				memberModel.setAddDate(addDate);
				memberModel.setTeamId(teamId);
				memberModel.setApplyDate(applyDate);
				memberModels.add(memberModel);
			}
		}
		NetListResponse<MemberModel> info = new NetListResponse<MemberModel>();
		info.setCause(cause);
		info.setList(memberModels);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0);
		return info;
	}
	
	/***************************添加群***************************************/
	/**
	 * 添加群
	 * @param teamId  群id
	 * @param userName
	 * @return	BaseNetResponse
	 * @throws Exception 异常
	 */
	public BaseNetResponse addGroup(String teamId,String userName) throws Exception{
		String command = "/team/jointeam.do?";
		super.initParament(command);
		responesString = "";
		request.setParameter("userId", Constants.userInfo.getUserId());
		// userName is sent exactly as passed, alongside the current user id from
		// Constants.userInfo.
		request.setParameter("userName", userName);
		request.setParameter("teamId", teamId);
		// The join reply is read only for result and message, so the response carries no data
		// beyond success, errorType and cause.
		BaseNetResponse response = addGroupRes(request.callServiceDirect());
		return response;
	}
	
	/**
	 * 解析添加群
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	private BaseNetResponse addGroupRes(String response) throws JSONException {
		if (response!=null&&response.startsWith("\ufeff")){
			response = response.substring(1);
		}
		String result;
		String cause;
		Log.i(TAG,"response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		// Only result and message are read, so the response holds success, errorType and cause
		// only.
		result = JSONUtil.getValue(json, "result", "-1");//0:成功
		cause = JSONUtil.getValue(json, "message", "");
		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 );
		return info;
	}
	
	/***************************退出群***************************************/
	/**
	 * 退出群
	 * @param teamId  群id
	 * @return	BaseNetResponse
	 * @throws Exception 异常
	 */
	public BaseNetResponse outGroup(String teamId) throws Exception{
		String command = "/team/exitteam.do?";
		super.initParament(command);
		responesString = "";
		// Exiting sends the current user id and the team id, with no other parameters.
		request.setParameter("userId", Constants.userInfo.getUserId());
		request.setParameter("teamId", teamId);
		BaseNetResponse response = outGroupRes(request.callServiceDirect());
		return response;
	}
	
	/**
	 * 解析退出群
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	private BaseNetResponse outGroupRes(String response) throws JSONException {
		if (response!=null&&response.startsWith("\ufeff")){
			response = response.substring(1);
		}
		String result;
		String cause;
		Log.i(TAG,"response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		// As for joining, only result and message are read from the exit reply.
		result = JSONUtil.getValue(json, "result", "-1");//0:成功
		cause = JSONUtil.getValue(json, "message", "");
		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 );
		return info;
	}
	
	/***************************解散群***************************************/
	/**
	 * 解散群
	 * @param teamId  群id
	 * @return	BaseNetResponse
	 * @throws Exception 异常
	 */
	public BaseNetResponse dissolutionGroup(String teamId) throws Exception{
		String command = "/team/del.do?";
		super.initParament(command);
		responesString = "";
		// The delete request carries the same two parameters as the exit request; only the
		// endpoint differs.
		request.setParameter("userId", Constants.userInfo.getUserId());
		request.setParameter("teamId", teamId);
		BaseNetResponse response = dissolutionGroupRes(request.callServiceDirect());
		return response;
	}
	
	/**
	 * 解析解散群
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	private BaseNetResponse dissolutionGroupRes(String response) throws JSONException {
		if (response!=null&&response.startsWith("\ufeff")){
			response = response.substring(1);
		}
		String result;
		String cause;
		Log.i(TAG,"response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		// Only result and message are read; a missing result gives errorType -1 and success false.
		result = JSONUtil.getValue(json, "result", "-1");//0:成功
		cause = JSONUtil.getValue(json, "message", "");
		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 );
		return info;
	}
	
	/***************************创建群*****************************************/
	public BaseNetResponse buildGroup(String teamId,String teamName,String authorityId,
			String maxCount,String teamPic,String teamSign,String userAccounts)throws Exception{
		String command = "/team/addorupd.do?";
		// This local request hides the inherited request field, and initParament is not called.
		// The domain and endpoint are set directly, and the parameters travel as a name-value list
		// instead of through setParameter.
		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// A new random UUID is generated for every call, so no two requests share a sessionId.
		nameValuePairs.add(new BasicNameValuePair("sessionId", UUID.randomUUID().toString()));
		nameValuePairs.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("teamId", teamId));
		nameValuePairs.add(new BasicNameValuePair("teamName", teamName));
		nameValuePairs.add(new BasicNameValuePair("authorityId", authorityId));
		nameValuePairs.add(new BasicNameValuePair("maxCount", maxCount));
		nameValuePairs.add(new BasicNameValuePair("teamPic", teamPic));
		nameValuePairs.add(new BasicNameValuePair("teamSign", teamSign));
		// userAccounts is sent as one string exactly as passed; it is not split or checked here.
		nameValuePairs.add(new BasicNameValuePair("userAccounts", userAccounts));
		// This overload of callServiceDirect takes the name-value list; the reply goes to
		// buildGroupRes.
		BaseNetResponse response = buildGroupRes(request.callServiceDirect(nameValuePairs));
		return response;
	}
	
	
	private BaseNetResponse buildGroupRes(String response) throws JSONException {
		if (response!=null&&response.startsWith("\ufeff")){
			response = response.substring(1);
		}
		String result;
		String cause;
		Log.i(TAG,"response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		result = JSONUtil.getValue(json, "result", "-1");//0:成功
		cause = JSONUtil.getValue(json, "message", "");
		String groupCode;
		// groupCode is returned in commstr1 and is an empty string when the reply lacks it.
		groupCode = JSONUtil.getValue(json, "groupCode", "");
		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setCommstr1(groupCode);
		// Same rule as the other parsers: only a result of "0" marks success, and a non-numeric
		// result throws NumberFormatException.
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 );
		return info;
	}
	
	/**************************搜索群组*****************************************/
	/**
	 * 搜索群组
	 * @param searchKey
	 * @return	NetListResponse<GroupModel>
	 * @throws Exception 异常
	 */
	public NetListResponse<GroupModel> searchGroup(String searchKey) throws Exception{
		String command = "/team/getlist.do?";
		// Like buildGroup, search builds its own NetRequest, which hides the inherited field and
		// skips initParament.
		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sessionId", UUID.randomUUID().toString()));
		nameValuePairs.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
		// searchKey is posted as passed, together with a fresh sessionId and the current user id.
		nameValuePairs.add(new BasicNameValuePair("searchKey", searchKey));
		// pageSize and pageNo are fixed at "0" here as well, matching groupMemberList.
		nameValuePairs.add(new BasicNameValuePair("pageSize", "0"));
		nameValuePairs.add(new BasicNameValuePair("pageNo", "0"));
		NetListResponse<GroupModel> response = searchGroupRes(request.callServiceDirect(nameValuePairs));
		return response;
	}
	
	/**
	 * 解析群组列表
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	private NetListResponse<GroupModel> searchGroupRes(String response) throws JSONException {
		// The parsing below matches groupListRes key for key, so search results and the user's
		// group list give identical GroupModel fields; changes need to be made in both.
		if (response!=null&&response.startsWith("\ufeff")){
			response = response.substring(1);
		}
		String result;
		String cause;
		String totalCount;
		String itemCount;
		String itemList;
		List<GroupModel> groupModels = new ArrayList<GroupModel>();
		Log.i(TAG,"response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		result = JSONUtil.getValue(json, "result", "-1");//0:成功
		cause = JSONUtil.getValue(json, "message", "");
		totalCount = JSONUtil.getValue(json, "totalCount", "");//总数
		itemCount = JSONUtil.getValue(json, "itemCount", "");//本页总数
		itemList = JSONUtil.getValue(json, "itemList", "");
		if(itemList.length()>0){
			JSONArray array = new JSONArray(itemList);
			for(int i =0;i<array.length();i++){
				// Each element must be a JSON object; otherwise the cast throws ClassCastException
				// and the whole search fails.
				JSONObject object = (JSONObject)array.get(i);
				GroupModel groupModel = new GroupModel();
				String teamName;
				String authorityId;	//权限
				String maxCount; //最大人数
				String teamPic;
				String teamSign;
				String teamQr;
				String userId;
				String teamId;
				String teamCode;
				teamName = JSONUtil.getValue(object, "teamName", "");
				authorityId = JSONUtil.getValue(object, "authorityId", "");
				maxCount = JSONUtil.getValue(object, "maxCount", "");
				teamPic = JSONUtil.getValue(object, "teamPic", "");
				teamSign = JSONUtil.getValue(object, "teamSign", "");
				teamQr = JSONUtil.getValue(object, "teamQr", "");
				userId = JSONUtil.getValue(object, "userId", "");
				teamId = JSONUtil.getValue(object, "teamId", "");
				teamCode = JSONUtil.getValue(object, "teamCode", "");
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
		// When no items are present, the list is empty. Success and errorType still depend only on
		// result.
		NetListResponse<GroupModel> info = new NetListResponse<GroupModel>();
		info.setCause(cause);
		info.setList(groupModels);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0);
		return info;
	}
	
}
