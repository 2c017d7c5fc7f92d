/*
 * Calls the course and video endpoints and turns each JSON reply into a NetListResponse or a
 * BaseNetResponse. Each public method builds a request, sends it with callServiceDirect and hands
 * the raw string to a private parser named after it with a Res suffix. The list and detail queries
 * reset the inherited request through initParament, while addLeave, addAudit and addReview build
 * their own local NetRequest and send a name/value list. Every parser strips a leading byte order
 * mark, reads result and message, and marks success only when result parses to 0. Each method
 * reads Constants.userInfo, so it must be set before any call.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.util.Log;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.model.VideoModel;
import com.zalmedor.XINSHOW.net.NetRequest;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.CourseModel;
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

public class CourseManager extends BaseManager {

	/**
	 * Log tag for the raw responses that each parser prints.
	 */
	private static final String TAG = CourseManager.class.getSimpleName();
	private String responesString;

	/**
	 * Fetches one page of courses; pageSize, pageNo and isHot are sent as the given strings along
	 * with the current user's id. Errors from sending, from JSON parsing and from parseInt all
	 * pass up to the caller.
	 */
	public NetListResponse<CourseModel> courseList(String pageSize, String pageNo, String isHot) throws Exception {
		String command = "/course/courselist.do?";
		// Must come before the setParameter calls below, because it clears the shared request and
		// would drop anything set earlier.
		super.initParament(command);
		responesString = "";
		request.setParameter("userId", Constants.userInfo.getUserId());
		request.setParameter("pageSize", pageSize);
		request.setParameter("pageNo", pageNo);
		request.setParameter("isHot", isHot);
		NetListResponse<CourseModel> response = courseListRes(request.callServiceDirect());
		return response;
	}

	/**
	 * Builds one CourseModel per itemList element from title, teacher, dates, id, user count and
	 * picture. Example: a reply with result "0" and a two-element itemList gives two models and
	 * success true; a reply with result "5", message "x" and no itemList gives an empty list,
	 * cause "x", errorType 5 and success false.
	 */
	private NetListResponse<CourseModel> courseListRes(String response) throws JSONException {
		// Removes exactly one leading U+FEFF so the text given to JSONObject starts with the JSON
		// itself; a null response skips this check.
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring(1);
		}
		List<CourseModel> list = new ArrayList<CourseModel>();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject jb = new JSONObject(response);
		// "-1" is passed as getValue's fallback for result, so a reply without it can never count
		// as success below.
		String result = JSONUtil.getValue(jb, "result", "-1");
		String message = JSONUtil.getValue(jb, "message", "");
		JSONUtil.getValue(jb, "totalCount", "");
		JSONUtil.getValue(jb, "itemCount", "");
		String itemList = JSONUtil.getValue(jb, "itemList", "");
		// itemList is read back as a string; only a non-empty string is parsed as a JSONArray, so
		// a missing list leaves the result list empty.
		if (itemList.length() > 0) {
			JSONArray jsonlist = new JSONArray(itemList);
			for (int i = 0; i < jsonlist.length(); i++) {
				// Each element must be a JSON object; any other element type makes this cast throw
				// ClassCastException and aborts the parse.
				JSONObject jsonObj = (JSONObject) jsonlist.get(i);
				CourseModel courseModel = new CourseModel();

				String courseTitle = JSONUtil.getValue(jsonObj, "courseTitle", "");
				String courseTeacher = JSONUtil.getValue(jsonObj, "courseTeacher", "");
				String startDate = JSONUtil.getValue(jsonObj, "startDate", "");
				String endDate = JSONUtil.getValue(jsonObj, "endDate", "");
				String courseId = JSONUtil.getValue(jsonObj, "courseId", "");
				String userCount = JSONUtil.getValue(jsonObj, "userCount", "");
				String coursePic = JSONUtil.getValue(jsonObj, "coursePic", "");

				courseModel.setCourseTitle(courseTitle);
				courseModel.setCourseTeacher(courseTeacher);
				courseModel.setStartDate(startDate);
				courseModel.setEndDate(endDate);
				courseModel.setCourseId(courseId);
				courseModel.setUserCount(userCount);
				courseModel.setCoursePic(coursePic);

				list.add(courseModel);
			}
		}
		NetListResponse<CourseModel> netResponse = new NetListResponse<CourseModel>();
		netResponse.setCause(message);
		netResponse.setList(list);
		// errorType and success both come from the same result string: "0" gives 0 and true, "2"
		// gives 2 and false, and a non-integer such as "ok" throws NumberFormatException.
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0);
		return netResponse;
	}

	/**
	 * Fetches one page of reviews for courseId; the reply is parsed into CourseModel objects that
	 * carry review fields only.
	 */
	public NetListResponse<CourseModel> courseMoreList(String pageSize, String pageNo, String courseId) throws Exception {
		String command = "/course/getReviewList.do?";
		super.initParament(command);
		responesString = "";
		request.setParameter("userId", Constants.userInfo.getUserId());
		request.setParameter("courseId", courseId);
		request.setParameter("pageSize", pageSize);
		request.setParameter("pageNo", pageNo);
		NetListResponse<CourseModel> response = courseMoreListRes(request.callServiceDirect());
		return response;
	}

	/**
	 * Each itemList element becomes a CourseModel holding only reviewInfo, userName, userPic and
	 * createDate; the course fields of these models are not set here, so callers should read only
	 * those four.
	 */
	private NetListResponse<CourseModel> courseMoreListRes(String response) throws JSONException {
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring(1);
		}
		List<CourseModel> list = new ArrayList<CourseModel>();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject jb = new JSONObject(response);
		String result = JSONUtil.getValue(jb, "result", "-1");
		String message = JSONUtil.getValue(jb, "message", "");
		JSONUtil.getValue(jb, "totalCount", "");
		JSONUtil.getValue(jb, "itemCount", "");
		String itemList = JSONUtil.getValue(jb, "itemList", "");
		if (itemList.length() > 0) {
			JSONArray jsonlist = new JSONArray(itemList);
			for (int i = 0; i < jsonlist.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonlist.get(i);
				CourseModel courseModel = new CourseModel();

				String reviewInfo = JSONUtil.getValue(jsonObj, "reviewInfo", "");
				String userName = JSONUtil.getValue(jsonObj, "userName", "");
				String userPic = JSONUtil.getValue(jsonObj, "userPic", "");
				String createDate = JSONUtil.getValue(jsonObj, "createDate", "");
				courseModel.setReviewInfo(reviewInfo);
				courseModel.setUserName(userName);
				courseModel.setUserPic(userPic);
				courseModel.setCreateDate(createDate);

				list.add(courseModel);
			}
		}

		NetListResponse<CourseModel> netResponse = new NetListResponse<CourseModel>();
		netResponse.setCause(message);
		netResponse.setList(list);
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0);
		return netResponse;
	}

	/**
	 * Fetches a single course by courseId; the answer is a BaseNetResponse carrying one
	 * CourseModel instead of a list.
	 */
	public BaseNetResponse courseDetail(String courseId) throws Exception {
		String command = "/course/courseDetail.do?";
		super.initParament(command);
		responesString = "";
		request.setParameter("userId", Constants.userInfo.getUserId());
		request.setParameter("courseId", courseId);
		BaseNetResponse response = courseDetailRes(request.callServiceDirect());
		return response;
	}

	/**
	 * Reads the course fields from the top level of the reply rather than from an itemList, plus
	 * one nested review object whose fields land on the same model.
	 */
	private BaseNetResponse courseDetailRes(String response) throws JSONException {
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring(1);
		}
		CourseModel courseModel = new CourseModel();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject jb = new JSONObject(response);
		String result = JSONUtil.getValue(jb, "result", "-1");
		String message = JSONUtil.getValue(jb, "message", "");
		String courseTitle = JSONUtil.getValue(jb, "courseTitle", "");
		String courseTeacher = JSONUtil.getValue(jb, "courseTeacher", "");
		String startDate = JSONUtil.getValue(jb, "startDate", "");
		String endDate = JSONUtil.getValue(jb, "endDate", "");
		String courseId = JSONUtil.getValue(jb, "courseId", "");
		String userCount = JSONUtil.getValue(jb, "userCount", "");
		String coursePic = JSONUtil.getValue(jb, "coursePic", "");
		String auditUserNames = JSONUtil.getValue(jb, "auditUserNames", "");
		String auditUserCount = JSONUtil.getValue(jb, "auditUserCount", "");
		String evalUserNames = JSONUtil.getValue(jb, "evalUserNames", "");
		String evalUserCount = JSONUtil.getValue(jb, "evalUserCount", "");
		String isIn = JSONUtil.getValue(jb, "isIn", "");//当前用户是否报名
		String evalFlag = JSONUtil.getValue(jb, "evalFlag", "");//当前用户是否评价
		String courseAddr = JSONUtil.getValue(jb, "courseAddr", "");
		String courseInfoUrl = JSONUtil.getValue(jb, "courseInfoUrl", "");
		String review = JSONUtil.getValue(jb, "review", "");
		// review comes back as a string; when it is empty an empty JSONObject stands in, so the
		// three reads below fall back to "" instead of the JSONObject constructor throwing on
		// empty text. A non-empty review that is not a JSON object still throws JSONException.
		JSONObject reviewJson = review.length() > 0 ? new JSONObject(review) : new JSONObject();
		String userPic = JSONUtil.getValue(reviewJson, "userPic", "");
		String userName = JSONUtil.getValue(reviewJson, "userName", "");
		String reviewInfo = JSONUtil.getValue(reviewJson, "reviewInfo", "");

		courseModel.setCourseTitle(courseTitle);
		courseModel.setCourseTeacher(courseTeacher);
		courseModel.setStartDate(startDate);
		courseModel.setEndDate(endDate);
		courseModel.setCourseId(courseId);
		courseModel.setUserCount(userCount);
		courseModel.setCoursePic(coursePic);
		courseModel.setAuditUserNames(auditUserNames);
		courseModel.setAuditUserCount(auditUserCount);
		courseModel.setEvalUserNames(evalUserNames);
		courseModel.setEvalUserCount(evalUserCount);
		courseModel.setIsIn(isIn);
		courseModel.setEvalFlag(evalFlag);
		courseModel.setCourseAddr(courseAddr);
		// The raw review string is stored alongside the three fields taken from it, so callers can
		// use either form.
		courseModel.setReview(review);
		courseModel.setUserPic(userPic);
		courseModel.setUserName(userName);
		courseModel.setReviewInfo(reviewInfo);
		courseModel.setCourseInfoUrl(courseInfoUrl);

		BaseNetResponse netResponse = new BaseNetResponse();
		netResponse.setCause(message);
		// The single model travels in commobj; this is the only parser here that fills it.
		netResponse.setCommobj(courseModel);
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0);
		return netResponse;
	}

	/**
	 * Submits a leave request for courseId; all eight values are sent as given, together with a
	 * fresh sessionId and the current user's id.
	 */
	public BaseNetResponse addLeave(String courseId,String leaveInfo,String leaveType,
									String startDate,String endDate,String leaveUser,String leavePhone,String leaveTimes) throws Exception {
		String command = "/course/addLeave.do?";
		// This local NetRequest shadows the inherited field, so the call neither clears nor reuses
		// the shared request and does not go through initParament; domain, endpoint and sessionId
		// are therefore set here by hand.
		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sessionId", UUID.randomUUID().toString()));
		nameValuePairs.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("courseId", courseId));
		nameValuePairs.add(new BasicNameValuePair("leaveInfo", leaveInfo));
		nameValuePairs.add(new BasicNameValuePair("leaveType", leaveType));
		nameValuePairs.add(new BasicNameValuePair("startDate", startDate));
		nameValuePairs.add(new BasicNameValuePair("endDate", endDate));
		nameValuePairs.add(new BasicNameValuePair("leaveUser", leaveUser));
		nameValuePairs.add(new BasicNameValuePair("leavePhone", leavePhone));
		nameValuePairs.add(new BasicNameValuePair("leaveTimes", leaveTimes));
		// The parameters travel as the list argument to this callServiceDirect overload rather
		// than through setParameter on the request.
		BaseNetResponse response = addLeaveRes(request.callServiceDirect(nameValuePairs));
		return response;
	}

	/**
	 * Only result and message are read; the reply adds no payload, so success, errorType and cause
	 * are all the caller receives.
	 */
	private BaseNetResponse addLeaveRes(String response) throws JSONException {
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring(1);
		}
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject jb = new JSONObject(response);
		String result = JSONUtil.getValue(jb, "result", "-1");
		String message = JSONUtil.getValue(jb, "message", "");

		BaseNetResponse netResponse = new BaseNetResponse();
		netResponse.setCause(message);
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0);
		return netResponse;
	}

	/**
	 * Sends an audit request for courseId with the given info, name and phone, built the same way
	 * as addLeave on a local request with its own random sessionId.
	 */
	public BaseNetResponse addAudit(String courseId,String auditInfo,String userName,String userPhone) throws Exception {
		String command = "/course/addAudit.do?";
		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sessionId", UUID.randomUUID().toString()));
		nameValuePairs.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("courseId", courseId));
		nameValuePairs.add(new BasicNameValuePair("auditInfo", auditInfo));
		nameValuePairs.add(new BasicNameValuePair("userName", userName));
		nameValuePairs.add(new BasicNameValuePair("userPhone", userPhone));
		BaseNetResponse response = addAuditRes(request.callServiceDirect(nameValuePairs));
		return response;
	}

	/**
	 * Same handling as addLeaveRes: result "0" gives success true, any other integer gives false
	 * with that errorType, and a non-integer throws NumberFormatException.
	 */
	private BaseNetResponse addAuditRes(String response) throws JSONException {
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring(1);
		}
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject jb = new JSONObject(response);
		String result = JSONUtil.getValue(jb, "result", "-1");
		String message = JSONUtil.getValue(jb, "message", "");

		BaseNetResponse netResponse = new BaseNetResponse();
		netResponse.setCause(message);
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0);
		return netResponse;
	}

	/**
	 * Sends reviewInfo for courseId on a local request like addLeave; isShare is passed through as
	 * a string without being checked or converted.
	 */
	public BaseNetResponse addReview(String courseId,String reviewInfo,String isShare) throws Exception {
		String command = "/course/addReview.do?";
		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sessionId", UUID.randomUUID().toString()));
		nameValuePairs.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("courseId", courseId));
		nameValuePairs.add(new BasicNameValuePair("reviewInfo", reviewInfo));
		nameValuePairs.add(new BasicNameValuePair("isShare", isShare));
		BaseNetResponse response = addReviewRes(request.callServiceDirect(nameValuePairs));
		return response;
	}

	/**
	 * Reads only result and message, so a caller learns whether the review was accepted but gets
	 * nothing back about it.
	 */
	private BaseNetResponse addReviewRes(String response) throws JSONException {
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring(1);
		}
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject jb = new JSONObject(response);
		String result = JSONUtil.getValue(jb, "result", "-1");
		String message = JSONUtil.getValue(jb, "message", "");

		BaseNetResponse netResponse = new BaseNetResponse();
		netResponse.setCause(message);
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0);
		return netResponse;
	}

	/**
	 * Fetches one page of videos; pageSize, pageNo, isHot and isTop are sent as the given strings
	 * with the current user's id, after initParament resets the shared request.
	 */
	public NetListResponse<VideoModel> videoList(String pageSize, String pageNo, String isHot, String isTop) throws Exception {
		String command = "/video/videolist.do?";
		super.initParament(command);
		responesString = "";
		request.setParameter("userId", Constants.userInfo.getUserId());
		request.setParameter("pageSize", pageSize);
		request.setParameter("pageNo", pageNo);
		request.setParameter("isHot", isHot);
		request.setParameter("isTop", isTop);
		NetListResponse<VideoModel> response = videoListRes(request.callServiceDirect());
		return response;
	}

	/**
	 * Same layout as courseListRes, but each itemList element becomes a VideoModel with id, title,
	 * teacher, URL, picture, top and hot flags, view count and time, all kept as strings; an empty
	 * or missing itemList gives an empty list.
	 */
	private NetListResponse<VideoModel> videoListRes(String response) throws JSONException {
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring(1);
		}
		List<VideoModel> list = new ArrayList<VideoModel>();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject jb = new JSONObject(response);
		String result = JSONUtil.getValue(jb, "result", "-1");
		String message = JSONUtil.getValue(jb, "message", "");
		JSONUtil.getValue(jb, "totalCount", "");
		JSONUtil.getValue(jb, "itemCount", "");
		String itemList = JSONUtil.getValue(jb, "itemList", "");
		if (itemList.length() > 0) {
			JSONArray jsonlist = new JSONArray(itemList);
			for (int i = 0; i < jsonlist.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonlist.get(i);
				VideoModel videoModel = new VideoModel();

				String videoId = JSONUtil.getValue(jsonObj, "videoId", "");
				String videoTitle = JSONUtil.getValue(jsonObj, "videoTitle", "");
				String videoTeacher = JSONUtil.getValue(jsonObj, "videoTeacher", "");
				String videoUrl = JSONUtil.getValue(jsonObj, "videoUrl", "");
				String videoPic = JSONUtil.getValue(jsonObj, "videoPic", "");
				String isTop= JSONUtil.getValue(jsonObj, "isTop", "");
				String isHot = JSONUtil.getValue(jsonObj, "isHot", "");
				String viewCount = JSONUtil.getValue(jsonObj, "viewCount", "");
				String videoTime = JSONUtil.getValue(jsonObj, "videoTime", "");


				videoModel.setVideoId(videoId);
				videoModel.setVideoTitle(videoTitle);
				videoModel.setVideoTeacher(videoTeacher);
				videoModel.setVideoUrl(videoUrl);
				videoModel.setVideoPic(videoPic);
				videoModel.setIsTop(isTop);
				videoModel.setIsHot(isHot);
				videoModel.setViewCount(viewCount);
				videoModel.setVideoTime(videoTime);

				list.add(videoModel);
			}
		}
		// Success again depends only on result parsing to 0; the video list is attached even when
		// the call failed, in which case it is normally empty.
		NetListResponse<VideoModel> netResponse = new NetListResponse<VideoModel>();
		netResponse.setCause(message);
		netResponse.setList(list);
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0);
		return netResponse;
	}

}
