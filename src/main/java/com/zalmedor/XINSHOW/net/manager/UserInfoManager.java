/*
 * Wraps the server's user, comment, friend, group and version endpoints as calls that each return
 * a parsed response object. Every public method builds a request for one ".do?" path, sends it
 * through callServiceDirect and hands the raw reply string to a private parser named after it with
 * a "Res" suffix. Requests take one of two forms: a new local NetRequest posted with a
 * NameValuePair list that carries a random UUID session key, or the request field inherited from
 * BaseManager, which is filled with setParameter after initParament. Every parser strips a leading
 * byte order mark, reads "result" and "message", and treats result 0 as success. Most calls read
 * the signed-in user from the static Constants.userInfo, so it must be set before they run.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.util.Log;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.model.CommentModel;
import com.zalmedor.XINSHOW.model.PhoneModel;
import com.zalmedor.XINSHOW.model.UserInfo;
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

public class UserInfoManager extends BaseManager {
	/**
	 * Log tag taken from the simple class name; every parser logs its reply body under it.
	 */
	private static final String TAG = UserInfoManager.class.getSimpleName();

	/**
	 * Cleared to an empty string at the start of each method that builds its call through
	 * initParament and the inherited request.
	 */
	private String responesString;

	/**
	 * 修改用户基本资料
	 */
	public BaseNetResponse setUserInfo(String dataInfo) throws Exception {
		String command = "/user/updateinfo.do?";

		// A new local NetRequest is used here and hides the inherited request field, so this call
		// leaves the shared request untouched. The domain from Constants and the command path are
		// set on it before it is called.
		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Each call generates a new random UUID as sessionId, so no two requests send the same
		// value, and the class keeps no copy of it.
		params.add(new BasicNameValuePair("sessionId", UUID.randomUUID(

		).toString()));
		// Reads the signed-in user's id from the static Constants.userInfo. If that object is
		// null, this line throws NullPointerException before any request is sent.
		params.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
		params.add(new BasicNameValuePair("dataInfo", dataInfo));

		// The raw reply goes straight to the matching parser. Any exception from the network call
		// or from parsing reaches the caller, since the method declares throws Exception.
		BaseNetResponse response = setUserInfoRes(request.callServiceDirect(params));
		return response;
	}

	/**
	 * Turns the reply into a BaseNetResponse that holds only status and message. Most of the
	 * parsers below repeat these same steps.
	 */
	private BaseNetResponse setUserInfoRes(String response) throws JSONException {
		// A leading U+FEFF byte order mark is cut off so the JSON text starts at its first brace.
		// A null reply skips this check and reaches the JSONObject constructor unchanged.
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}

		// The whole body is logged at info level on every call, after the byte order mark is
		// removed.
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

		JSONObject json = new JSONObject(response);

		// A missing "result" key falls back to "-1", which becomes error type -1 with success
		// false. A missing "message" gives an empty cause.
		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");

		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		// Integer.parseInt throws NumberFormatException if "result" is not numeric. That exception
		// is unchecked, so it leaves the method even though only JSONException is declared.
		// Example: result "0" gives errorType 0 and success true; result "2" gives errorType 2 and
		// success false.
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}

	/**
	 * 注册企业名片
	 */
	public BaseNetResponse setEnterpriseCard(String dataInfo) throws Exception {
		// Same request shape as setUserInfo: a random sessionId, the signed-in userId and the
		// caller's dataInfo, posted to the enterprise card path.
		String command = "/user/updEnterpriseCard.do?";

		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("sessionId", UUID.randomUUID(

		).toString()));
		params.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
		params.add(new BasicNameValuePair("dataInfo", dataInfo));

		BaseNetResponse response = setEnterpriseCardRes(request.callServiceDirect(params));
		return response;
	}

	/**
	 * Reads only result and message, exactly as setUserInfoRes does.
	 */
	private BaseNetResponse setEnterpriseCardRes(String response) throws JSONException {
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}

		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

		JSONObject json = new JSONObject(response);

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");

		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}

	/**
	 * 建议反馈
	 */
	public BaseNetResponse buildOpinion(String feedbackContent, String userEmail) throws Exception {
		// Sends five fields: a random sessionId, the signed-in user's id and name from
		// Constants.userInfo, and the caller's feedback text and email.
		String command = "/feedback/addfeedback.do?";

		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("sessionId", UUID.randomUUID(

		).toString()));
		params.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
		params.add(new BasicNameValuePair("feedbackContent", feedbackContent));
		params.add(new BasicNameValuePair("userEmail", userEmail));
		params.add(new BasicNameValuePair("userName", Constants.userInfo.getUserName()));

		BaseNetResponse response = buildOpinionRes(request.callServiceDirect(params));
		return response;
	}

	/**
	 * Status-only parse: no feedback record is read back from the reply.
	 */
	private BaseNetResponse buildOpinionRes(String response) throws JSONException {
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}

		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

		JSONObject json = new JSONObject(response);

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");

		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}

	/**
	 * 获取评论列表
	 */
	public NetListResponse<CommentModel> commentList(String targetId, String pageSize, String pageNo,String type) throws Exception {
		String command = "/comment/getlist.do?";
		// initParament receives the command path, and the method then fills the inherited request
		// field with setParameter. Every initParament-style call on the same instance therefore
		// works on that one shared request object.
		super.initParament(command);
		responesString = "";
		request.setParameter("userId", Constants.userInfo.getUserId());
		request.setParameter("targetId", targetId);
		// pageSize and pageNo are forwarded as the caller's strings without being parsed or
		// range-checked.
		request.setParameter("pageSize", pageSize);
		request.setParameter("pageNo", pageNo);
		request.setParameter("type",type);
		// callServiceDirect takes no argument here because the parameters were already set on the
		// request, so every setParameter call must come before it.
		NetListResponse<CommentModel> response = commentListRes(request.callServiceDirect());
		return response;
	}

	/**
	 * Builds a list of CommentModel from the reply's itemList array, alongside the usual status
	 * fields.
	 */
	private NetListResponse<CommentModel> commentListRes(String responseStr) throws JSONException {
		String response = responseStr;
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}
		// Holds the parsed comments. It stays empty when itemList is missing or empty, so a failed
		// call still returns a non-null empty list.
		List<CommentModel> login = new ArrayList<CommentModel>();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");
		String totalCount = JSONUtil.getValue(json, "totalCount", "");
		String itemCount = JSONUtil.getValue(json, "itemCount", "");
		// itemList is read as a string and parsed into a JSONArray below. With its empty default,
		// a reply that lacks the key skips the loop instead of failing.
		String itemList = JSONUtil.getValue(json, "itemList", "");

		if (itemList.length() > 0) {
			JSONArray jsonArray = new JSONArray(itemList);
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each array entry is cast to JSONObject, so an entry that is not an object throws
				// ClassCastException and aborts the whole parse.
				JSONObject obj = (JSONObject) jsonArray.get(i);
				CommentModel commentModel = new CommentModel();

				String userAId = JSONUtil.getValue(obj, "userAId", "");
				String targetId = JSONUtil.getValue(obj, "targetId", "");
				String type = JSONUtil.getValue(obj, "type", "");
				String userBId = JSONUtil.getValue(obj, "userBId", "");
				String commentType = JSONUtil.getValue(obj, "commentType", "");
				String content = JSONUtil.getValue(obj, "content", "");
				String createDate = JSONUtil.getValue(obj, "createDate", "");
				String userAName = JSONUtil.getValue(obj, "userAName", "");
				String userBName = JSONUtil.getValue(obj, "userBName", "");
				String userPic = JSONUtil.getValue(obj, "userPic", "");
				String commentId = JSONUtil.getValue(obj, "commentId", "");

				// Copies eleven reply fields one to one into the model. Any field the server
				// leaves out keeps the value JSONUtil returns for its default.
				commentModel.setUserAId(userAId);
				commentModel.setTargetId(targetId);
				commentModel.setType(type);
				commentModel.setUserBId(userBId);
				commentModel.setCommentType(commentType);
				commentModel.setContent(content);
				commentModel.setCreateDate(createDate);
				commentModel.setUserAName(userAName);
				commentModel.setUserBName(userBName);
				commentModel.setUserPic(userPic);
				commentModel.setCommentId(commentId);

				login.add(commentModel);
			}
		}
		// The list is attached whatever the result, so callers need to check success before
		// relying on its contents.
		NetListResponse<CommentModel> info = new NetListResponse<CommentModel>();
		info.setCause(cause);
		info.setList(login);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}

	/**
	 * 查看评论详情
	 */
	public BaseNetResponse commentDetail(String noticeId,String type) throws Exception {
		// Sends the signed-in user's id with the caller's noticeId and type to the notice path.
		// The reply's fields end up in a CommentModel.
		String command = "/notice/getnotice.do?";
		super.initParament(command);
		responesString = "";
		request.setParameter("userId", Constants.userInfo.getUserId());
		request.setParameter("noticeId",noticeId);
		request.setParameter("type",type);
		BaseNetResponse response = commentDetailRes(request.callServiceDirect());
		return response;
	}

	/**
	 * The notice is described by top-level reply fields rather than an itemList, so the parser
	 * reads one record directly from the root object.
	 */
	private BaseNetResponse commentDetailRes(String responseStr) throws JSONException {
		String response = responseStr;
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}

		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

		JSONObject json = new JSONObject(response);

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");
		String subject = JSONUtil.getValue(json, "subject", "");
		String content = JSONUtil.getValue(json, "content", "");
		String createDate = JSONUtil.getValue(json, "createDate", "");
		String readFlag = JSONUtil.getValue(json, "readFlag", "");
		String status = JSONUtil.getValue(json, "status", "");
		String userId = JSONUtil.getValue(json, "userId", "");
		String noticeId = JSONUtil.getValue(json, "noticeId", "");
		String userName = JSONUtil.getValue(json, "userName", "");


		// Only the eight notice fields are set here; the comment-list fields such as commentId and
		// userAId are not filled.
		CommentModel commentModel = new CommentModel();
		commentModel.setSubject(subject);
		commentModel.setContent(content);
		commentModel.setCreateDate(createDate);
		commentModel.setReadFlag(readFlag);
		commentModel.setStatus(status);
		commentModel.setUserId(userId);
		commentModel.setNoticeId(noticeId);
		commentModel.setUserName(userName);


		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		// The model is returned in the generic commobj slot, which is where callers must fetch it.
		info.setCommobj(commentModel);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}

	/**
	 * 发表评论
	 */
	public BaseNetResponse sendComment(String targetId,String userBId,String commentType,String type,String content) throws Exception {
		// Another local-request call. The signed-in user goes out as userAId, while targetId,
		// type, userBId, commentType and content come from the caller.
		String command = "/comment/addcomment.do?";
		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sessionId", UUID.randomUUID(

		).toString()));
		params.add(new BasicNameValuePair("userAId", Constants.userInfo.getUserId()));
		params.add(new BasicNameValuePair("targetId", targetId));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("userBId", userBId));
		params.add(new BasicNameValuePair("commentType", commentType));
		params.add(new BasicNameValuePair("content", content));
		// The reply is parsed for status only; the new comment is not returned.
		BaseNetResponse response = sendCommentRes(request.callServiceDirect(params));
		return response;
	}

	/**
	 * Reads result and message in the same way as setUserInfoRes.
	 */
	private BaseNetResponse sendCommentRes(String responseStr) throws JSONException {
		String response = responseStr;
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}

		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

		JSONObject json = new JSONObject(response);

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");

		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}











	/**
	 * 查看其他用户信息
	 */
	public BaseNetResponse getUserInfoDetail(String userAccount, String type)
			throws Exception {
		String command = "/user/userInfo.do?";
		// Sends both the requested userAccount and the signed-in user's id, together with the
		// caller's type.
		super.initParament(command);
		responesString = "";
		request.setParameter("userAccount", userAccount);
		request.setParameter("userId", Constants.userInfo.getUserId());
		request.setParameter("type", type);
		BaseNetResponse response = getUserInfoDetailRes(request.callServiceDirect());
		return response;
	}

	/**
	 * Fills a UserInfo from fifteen top-level reply fields and returns it in commobj, next to the
	 * status fields.
	 */
	private BaseNetResponse getUserInfoDetailRes(String responseStr) throws JSONException {
		String response = responseStr;
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}

		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

		JSONObject json = new JSONObject(response);

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");
		String userName = JSONUtil.getValue(json, "userName", "");
		String userQr = JSONUtil.getValue(json, "userQr", "");
		String score = JSONUtil.getValue(json, "score", "");
		String userPic = JSONUtil.getValue(json, "userPic", "");
		String userId = JSONUtil.getValue(json, "userId", "");
		String userAccount = JSONUtil.getValue(json, "userAccount", "");
		String classPosition = JSONUtil.getValue(json, "classPosition", "");
		String userWechat = JSONUtil.getValue(json, "userWechat", "");
		// The reply key "userInfo" is read as a single string and stored through setInfo; it is
		// not parsed as a nested object.
		String Info = JSONUtil.getValue(json, "userInfo", "");
		String userPhone = JSONUtil.getValue(json, "userPhone", "");
		String email = JSONUtil.getValue(json, "email", "");
		String userAddr = JSONUtil.getValue(json, "userAddr", "");
		String companyName = JSONUtil.getValue(json, "companyName", "");
		String truename = JSONUtil.getValue(json, "truename", "");
		// miguFlag is the only field here whose default is "0" rather than an empty string.
		String miguFlag = JSONUtil.getValue(json, "miguFlag", "0");


		// A new UserInfo is built for the reply, so the signed-in user's object in
		// Constants.userInfo is not modified.
		UserInfo userInfo = new UserInfo();
		userInfo.setUserName(userName);
		userInfo.setUserQr(userQr);
		userInfo.setScore(score);
		userInfo.setUserPic(userPic);
		userInfo.setUserId(userId);
		userInfo.setUserAccount(userAccount);
		userInfo.setMiguFlag(miguFlag);
		userInfo.setClassPosition(classPosition);
		userInfo.setUserWechat(userWechat);
		userInfo.setInfo(Info);
		userInfo.setUserPhone(userPhone);
		userInfo.setEmail(email);
		userInfo.setUserAddr(userAddr);
		userInfo.setCompanyName(companyName);
		userInfo.setTruename(truename);


		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setCommobj(userInfo);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}












	/**
	 * 查看他人名片信息
	 */
	public BaseNetResponse getEnterpriseCardDetail(String userId) throws Exception {
		// Unlike most calls here, userId is the caller's argument rather than the signed-in
		// user's, and Constants.userInfo is not read.
		String command = "/user/getEnterpriseCard.do?";
		super.initParament(command);
		responesString = "";
		request.setParameter("userId", userId);
		BaseNetResponse response = getEnterpriseCardDetailRes(request.callServiceDirect());
		return response;
	}

	/**
	 * Stores the card in a UserInfo, the same class used for profiles, through cardId, createDate,
	 * status and the ent-prefixed setters.
	 */
	private BaseNetResponse getEnterpriseCardDetailRes(String responseStr) throws JSONException {
		String response = responseStr;
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}

		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

		JSONObject json = new JSONObject(response);

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");
		String cardId = JSONUtil.getValue(json, "cardId", "");
		String userId = JSONUtil.getValue(json, "userId", "");
		String entName = JSONUtil.getValue(json, "entName", "");
		String createDate = JSONUtil.getValue(json, "createDate", "");
		String status = JSONUtil.getValue(json, "status", "");
		String entPhone = JSONUtil.getValue(json, "entPhone", "");
		String entEmail = JSONUtil.getValue(json, "entEmail", "");
		String entAddress = JSONUtil.getValue(json, "entAddress", "");
		String entSite = JSONUtil.getValue(json, "entSite", "");
		String entWechat = JSONUtil.getValue(json, "entWechat", "");
		String entInfo = JSONUtil.getValue(json, "entInfo", "");
		String entUser = JSONUtil.getValue(json, "entUser", "");

		// Only card fields are set on this object; profile fields such as userName or userAccount
		// are left unset.
		UserInfo userInfo = new UserInfo();
		userInfo.setCardId(cardId);
		userInfo.setUserId(userId);
		userInfo.setEntName(entName);
		userInfo.setCreateDate(createDate);
		userInfo.setStatus(status);
		userInfo.setEntPhone(entPhone);
		userInfo.setEntEmail(entEmail);
		userInfo.setEntAddress(entAddress);
		userInfo.setEntSite(entSite);
		userInfo.setEntWechat(entWechat);
		userInfo.setEntInfo(entInfo);
		userInfo.setEntUser(entUser);


		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setCommobj(userInfo);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}




	/**
	 * 修改备注
	 */
	public BaseNetResponse setRemark(String userBId,String userRemark) throws Exception {
		// Posts the signed-in user as userAId and the other user as userBId, with the remark text
		// and a random sessionId.
		String command = "/group/addorupd.do?";
		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sessionId", UUID.randomUUID(

		).toString()));
		params.add(new BasicNameValuePair("userAId", Constants.userInfo.getUserId()));
		params.add(new BasicNameValuePair("userBId", userBId));
		params.add(new BasicNameValuePair("userRemark", userRemark));
		BaseNetResponse response = setRemarkRes(request.callServiceDirect(params));
		return response;
	}

	/**
	 * Status-only parse; the saved remark is not read back.
	 */
	private BaseNetResponse setRemarkRes(String responseStr) throws JSONException {
		String response = responseStr;
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}

		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

		JSONObject json = new JSONObject(response);

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");

		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}

	/**
	 * 删除好友
	 */
	public BaseNetResponse deleteFriend(String userBAccount) throws Exception {
		// The signed-in user's account, not its id, is sent as userAAccount, and the caller's
		// argument is sent as userBAccount.
		String command = "/group/delfriend.do?";
		super.initParament(command);
		responesString = "";
		request.setParameter("userAAccount", Constants.userInfo.getUserAccount());
		request.setParameter("userBAccount", userBAccount);
		BaseNetResponse response = deleteFriendRes(request.callServiceDirect());
		return response;
	}

	private BaseNetResponse deleteFriendRes(String responseStr) throws JSONException {
		String response = responseStr;
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}

		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

		JSONObject json = new JSONObject(response);

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");

		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}

	/**
	 * 添加好友
	 */
	public BaseNetResponse addFriend(String userAAccount) throws Exception {
		// The roles are the reverse of deleteFriend: the argument is sent as userAAccount and the
		// signed-in user's account as userBAccount.
		String command = "/group/addfriend.do?";
		super.initParament(command);
		responesString = "";
		request.setParameter("userAAccount", userAAccount);
		request.setParameter("userBAccount", Constants.userInfo.getUserAccount());
		BaseNetResponse response = addFriendRes(request.callServiceDirect());
		return response;
	}

	private BaseNetResponse addFriendRes(String responseStr) throws JSONException {
		String response = responseStr;
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}

		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

		JSONObject json = new JSONObject(response);

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");

		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}
	/**
	 * 查找好友
	 */
	public NetListResponse<UserInfo> searchFriend(String userAccount) throws Exception {
		// pageSize and pageNo are both fixed at "0", so callers cannot choose a page for this
		// search.
		String command = "/user/searchuser.do?";
		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sessionId", UUID.randomUUID(

		).toString()));
		params.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
		params.add(new BasicNameValuePair("userAccount", userAccount));
		params.add(new BasicNameValuePair("pageSize", "0"));
		params.add(new BasicNameValuePair("pageNo", "0"));
		NetListResponse<UserInfo> response = searchFriendRes(request.callServiceDirect(params));
		return response;
	}

	/**
	 * Parses the itemList of matching users into UserInfo objects, using the same empty-list guard
	 * as commentListRes.
	 */
	private NetListResponse<UserInfo> searchFriendRes(String responseStr) throws JSONException {
		String response = responseStr;
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}
		List<UserInfo> login = new ArrayList<UserInfo>();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");
		String totalCount = JSONUtil.getValue(json, "totalCount", "");
		String itemCount = JSONUtil.getValue(json, "itemCount", "");
		String itemList = JSONUtil.getValue(json, "itemList", "");

		if (itemList.length() > 0) {
			JSONArray jsonArray = new JSONArray(itemList);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				// This loop-local info is scoped to the loop body, which lets the response object
				// below reuse the name.
				UserInfo info = new UserInfo();

				// Each match keeps only phone, name, picture and account; no other user fields are
				// set.
				String userPhone = JSONUtil.getValue(obj, "userPhone", "");
				String userName = JSONUtil.getValue(obj, "userName", "");
				String userPic = JSONUtil.getValue(obj, "userPic", "");
				String userAccount = JSONUtil.getValue(obj, "userAccount", "");

				info.setUserPhone(userPhone);
				info.setUserName(userName);
				info.setUserPic(userPic);
				info.setUserAccount(userAccount);

				login.add(info);
			}
		}
		NetListResponse<UserInfo> info = new NetListResponse<UserInfo>();
		info.setCause(cause);
		info.setList(login);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}
	/**
	 * 按手机号查询通讯录联系人的注册状态
	 */
	public NetListResponse<PhoneModel> getphonelist(String ids) throws Exception {
		// Sends the signed-in account and the caller's phone string in one userPhones parameter.
		// The session UUID goes under the key "model.sessionId" rather than the plain "sessionId"
		// used by most local-request calls.
		String command = "/group/getphonelist.do?";
		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("userAccount", Constants.userInfo.getUserAccount()));
		params.add(new BasicNameValuePair("userPhones", ids));
		params.add(new BasicNameValuePair("model.sessionId", UUID.randomUUID().toString()));
		NetListResponse<PhoneModel> response = getphonelistRes(request.callServiceDirect(params));
		return response;
	}

	/**
	 * Builds no result list. Instead it writes each reply entry's userType and userAccount into
	 * matching entries of the static Constants.phoneModels, so that list must already hold the
	 * contacts being looked up.
	 */
	private NetListResponse<PhoneModel> getphonelistRes(String responseStr) throws JSONException {
		String response = responseStr;
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}

		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

		JSONObject json = new JSONObject(response);

		List<UserInfo> info = new ArrayList<UserInfo>();

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");
		String appointments = JSONUtil.getValue(json, "itemList", "");

		// itemList is parsed only when result is 0. If a successful reply lacks itemList, the
		// empty default makes new JSONArray("") throw JSONException.
		if (Integer.parseInt(result) == 0) {
			JSONArray jsonArray = new JSONArray(appointments);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				String user_phone = JSONUtil.getValue(obj, "userPhone", "");
				String user_account = JSONUtil.getValue(obj, "userAccount", "");
				String usertype = JSONUtil.getValue(obj, "userType", "");
				// Every phone model whose phone equals the entry's userPhone is updated, so
				// duplicate contacts all change, and if two entries name the same phone the later
				// one wins. Example: entries for phones P and Q touch only models holding P or Q
				// and leave all others unchanged. The cost grows as entries times contacts.
				for (int j = 0; j < Constants.phoneModels.size(); j++) {
					if (Constants.phoneModels.get(j).getPhone().equals(user_phone)) {
						Constants.phoneModels.get(j).setStatues(usertype);
						Constants.phoneModels.get(j).setCode(user_account);
					}
				}
			}
		}
		// The returned response carries only status and message and no list; callers read the
		// outcome from Constants.phoneModels.
		NetListResponse<PhoneModel> result_json = new NetListResponse<PhoneModel>();
		result_json.setCause(cause);
		result_json.setErrorType(Integer.parseInt(result));
		result_json.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return result_json;
	}


	/**
	 * 通知新用户添加
	 */
	public BaseNetResponse addPhoneusers(String mobile,String template) throws Exception {
		// Sends the signed-in user's name as sendUser with the target mobile and the caller's
		// template value. The session key is "model.sessionId", as in getphonelist.
		String command = "/sendMess.do?";

		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("sendUser", Constants.userInfo.getUserName()));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("template", template));
		params.add(new BasicNameValuePair("model.sessionId", UUID.randomUUID().toString()));
		BaseNetResponse response = addPhoneusersRes(request.callServiceDirect(params));
		return response;
	}

	private BaseNetResponse addPhoneusersRes(String responseStr) throws JSONException {
		String response = responseStr;
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}

		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

		JSONObject json = new JSONObject(response);

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");
		BaseNetResponse result_json = new BaseNetResponse();
		result_json.setCause(cause);
		result_json.setErrorType(Integer.parseInt(result));
		result_json.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return result_json;
	}
	/**
	 * 创建群聊
	 */
	public BaseNetResponse buildGroupChat(String groupName,String groupCode,String maxCount,String userAccounts,String type)
			throws Exception {
		// teamId is fixed at "0", and typeId, groupPic and groupSign are always sent empty. Only
		// the name, code, maximum count, member accounts and type come from the caller, and the
		// signed-in user's id is added.
		String command = "/group/creategroup.do?";

		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("sessionId", UUID.randomUUID(

		).toString()));
		params.add(new BasicNameValuePair("groupName", groupName));
		params.add(new BasicNameValuePair("groupCode", groupCode));
		params.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
		params.add(new BasicNameValuePair("maxCount", maxCount));
		params.add(new BasicNameValuePair("userAccounts", userAccounts));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("teamId", "0"));
		params.add(new BasicNameValuePair("typeId", ""));
		params.add(new BasicNameValuePair("groupPic", ""));
		params.add(new BasicNameValuePair("groupSign", ""));

		BaseNetResponse response = buildGroupChatRes(request.callServiceDirect(params));
		return response;
	}

	/**
	 * Status-only parse; the created group's details are not read from the reply.
	 */
	private BaseNetResponse buildGroupChatRes(String response) throws JSONException {
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}

		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

		JSONObject json = new JSONObject(response);

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");

		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}

	/**
	 * 查看群人员
	 */
	public  NetListResponse<UserInfo> getGroupMember(String groupCode) throws Exception {
		// Sends the signed-in user's id with groupCode to the group member path.
		String command = "/group/getgroupusers.do?";
		super.initParament(command);
		responesString = "";
		request.setParameter("userId", Constants.userInfo.getUserId());
		request.setParameter("groupCode", groupCode);
		NetListResponse<UserInfo> response = getGroupMemberRes(request.callServiceDirect());
		return response;
	}

	/**
	 * Builds one UserInfo per itemList entry, with the same empty-list guard as commentListRes.
	 */
	private NetListResponse<UserInfo> getGroupMemberRes(String responseStr) throws JSONException {
		String response = responseStr;
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}
		List<UserInfo> login = new ArrayList<UserInfo>();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");
		String totalCount = JSONUtil.getValue(json, "totalCount", "");
		String itemCount = JSONUtil.getValue(json, "itemCount", "");
		String itemList = JSONUtil.getValue(json, "itemList", "");

		if (itemList.length() > 0) {
			JSONArray jsonArray = new JSONArray(itemList);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				UserInfo userInfo = new UserInfo();

				// Each member keeps id, account, name, true name and picture; other fields are not
				// set.
				String userId = JSONUtil.getValue(obj, "userId", "");
				String userAccount = JSONUtil.getValue(obj, "userAccount", "");
				String userName = JSONUtil.getValue(obj, "userName", "");
				String truename = JSONUtil.getValue(obj, "truename", "");
				String userPic = JSONUtil.getValue(obj, "userPic", "");

				userInfo.setUserId(userId);
				userInfo.setUserName(userName);
				userInfo.setUserPic(userPic);
				userInfo.setUserAccount(userAccount);
				userInfo.setTruename(truename);

				login.add(userInfo);
			}
		}
		NetListResponse<UserInfo> info = new NetListResponse<UserInfo>();
		info.setCause(cause);
		info.setList(login);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}

	/**
	 * 解散群
	 */
	public BaseNetResponse deleteGroup(String groupCode) throws Exception {
		// Only groupCode is set on the request; the signed-in user is not added here.
		String command = "/group/delgroup.do?";
		super.initParament(command);
		responesString = "";
		request.setParameter("groupCode", groupCode);
		BaseNetResponse response = deleteGroupRes(request.callServiceDirect());
		return response;
	}

	private BaseNetResponse deleteGroupRes(String responseStr) throws JSONException {
		String response = responseStr;
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}

		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

		JSONObject json = new JSONObject(response);

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");

		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}

	/**
	 * 删除群人员
	 */
	public BaseNetResponse delgroupusers(String groupCode,String userAccounts) throws Exception {
		// userAccounts is forwarded as one string, so any separator between accounts is the
		// caller's responsibility.
		String command = "/group/delgroupusers.do?";
		super.initParament(command);
		responesString = "";
		request.setParameter("groupCode",groupCode);
		request.setParameter("userAccounts",userAccounts);
		BaseNetResponse response = delgroupusersRes(request.callServiceDirect());
		return response;
	}

	private BaseNetResponse delgroupusersRes(String responseStr) throws JSONException {
		String response = responseStr;
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}

		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

		JSONObject json = new JSONObject(response);

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");

		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}

	/**
	 * 添加群人员
	 */
	public BaseNetResponse addgroupusers(String groupCode,String userAccounts) throws Exception {
		// Sends the same two parameters as delgroupusers, but to the add path.
		String command = "/group/addgroupusers.do?";
		super.initParament(command);
		responesString = "";
		request.setParameter("groupCode",groupCode);
		request.setParameter("userAccounts",userAccounts);
		BaseNetResponse response = addgroupusersRes(request.callServiceDirect());
		return response;
	}

	private BaseNetResponse addgroupusersRes(String responseStr) throws JSONException {
		String response = responseStr;
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}

		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

		JSONObject json = new JSONObject(response);

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");

		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}






	/**
	 * 邀请用户加入群
	 */
	public BaseNetResponse addnewgroupusers(String groupCode,String userAccounts) throws Exception {
		// The signed-in user's account, not its id, is sent under the key "userId", and the
		// accounts to invite go under "inviteUser".
		String command = "/team/inviteHXUser.do?";
		super.initParament(command);
		responesString = "";
		request.setParameter("userId", Constants.userInfo.getUserAccount());
		request.setParameter("groupCode",groupCode);
		request.setParameter("inviteUser",userAccounts);
		BaseNetResponse response = addnewgroupusersRes(request.callServiceDirect());
		return response;
	}

	private BaseNetResponse addnewgroupusersRes(String responseStr) throws JSONException {
		String response = responseStr;
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}

		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

		JSONObject json = new JSONObject(response);

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");

		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}





	/**
	 * 检查版本更新
	 */
	public BaseNetResponse upVersion( ) throws Exception {
		// No parameters are set here; only the command path is passed to initParament.
		String command = "/version/getVersion.do?";
		super.initParament(command);
		responesString = "";
		BaseNetResponse response = upVersionRes(request.callServiceDirect());
		return response;
	}

	/**
	 * Places the four version fields in the generic commstr1 to commstr4 slots, in the order
	 * andNo, andLowNo, andFlag, andUrl. Callers read them by position, so reordering these setters
	 * would change what each slot holds.
	 */
	private BaseNetResponse upVersionRes(String responseStr) throws JSONException {
		String response = responseStr;
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring((1));
		}

		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));

		JSONObject json = new JSONObject(response);

		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");
		String andNo = JSONUtil.getValue(json, "andNo", "");
		String andLowNo = JSONUtil.getValue(json, "andLowNo", "");
		String andFlag = JSONUtil.getValue(json, "andFlag", "");
		String andUrl = JSONUtil.getValue(json, "andUrl", "");


		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setCommstr1(andNo);
		info.setCommstr2(andLowNo);
		info.setCommstr3(andFlag);
		info.setCommstr4(andUrl);
		// The status is derived from "result" last, as in every other parser, so a non-numeric
		// result throws only after all fields have been read.
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}




}
