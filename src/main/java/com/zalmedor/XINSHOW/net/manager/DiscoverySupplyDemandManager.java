/*
 * Wraps the supply/demand, praise and comment HTTP endpoints and turns each JSON reply into a
 * response object for the caller. Every public method builds a request and sends it with
 * callServiceDirect. Its raw string reply then goes to the private parser named after it. The list
 * and industry-list calls reuse the request field inherited from BaseManager, set up by
 * initParament, while the other calls each build a local NetRequest from Constants.domain and a
 * list of name-value pairs. Every parser strips a leading BOM, parses the text as a JSONObject and
 * reads "result" and "message". Success is set only when result parses to 0, and JSON or number
 * parse errors propagate to the caller.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.util.Log;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.model.DiscoverySupplyCommentsModel;
import com.zalmedor.XINSHOW.model.DiscoverySupplyDemandDetailModel;
import com.zalmedor.XINSHOW.model.DiscoverySupplyDemandIndustryModel;
import com.zalmedor.XINSHOW.model.DiscoverySupplyDemandModel;
import com.zalmedor.XINSHOW.model.DiscoverySupplyPraiseModel;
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

public class DiscoverySupplyDemandManager extends BaseManager {
	/**
	 * Log tag shared by all the parsers' response logging, equal to the simple class name.
	 */
	private static final String TAG = DiscoverySupplyDemandManager.class.getSimpleName();
	
	/**
	 * 获取供需列表
	 * @return
	 * @throws Exception
	 */
	public NetListResponse<DiscoverySupplyDemandModel> supplyDemandList(String supplyDemandType, String pageSize, String pageNo, String userId)
			throws Exception {
		// Endpoint path handed to initParament; unlike the pair-based calls below, this method
		// does not set the domain itself.
		String command = "/supplydemand/list.do?";

		// Must run before the setParameter calls, because they act on the inherited request field
		// rather than on a local NetRequest; the industry-list call shares that same field.
		super.initParament(command);
		request.setParameter("pageSize", pageSize);
		request.setParameter("pageNo", pageNo);
		request.setParameter("userId", userId);
		request.setParameter("supplyDemandType", supplyDemandType);
		// A fresh random UUID is sent as sessionId on every call, so no two requests share a value
		// and it is not taken from the logged-in user.
		request.setParameter("sessionId", UUID.randomUUID().toString());
		
		// The raw reply string is parsed right here, so any JSONException or NumberFormatException
		// from the parser reaches the caller through the throws clause.
		NetListResponse<DiscoverySupplyDemandModel> response = supplydemandListRes(request.callServiceDirect());
		return response;
	}
	
	/**
	 * 获取供需列表
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	private NetListResponse<DiscoverySupplyDemandModel> supplydemandListRes(
			String response) throws JSONException {
		// 去除UTF-8 BOM
		if(response != null && response.startsWith(""+(char)65279)){
			// Char 65279 is U+FEFF, the byte-order mark; it is not valid JSON, so it is dropped
			// before parsing. A null response skips this test and goes on unchanged.
			response = response.substring(1);
		}
		// Starts empty so that a reply without items still yields an empty list rather than null.
		List<DiscoverySupplyDemandModel> supplydemandModels = new ArrayList<DiscoverySupplyDemandModel>();
		
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		
		// The default "-1" makes a reply with no result field count as a failure; the value is
		// parsed as an int further down, so non-numeric text throws there.
		String result = JSONUtil.getValue(json, "result", "-1");// 0成功
																// 其他是错误返回cause
		String cause = JSONUtil.getValue(json, "message", "");// 结果描述
		JSONUtil.getValue(json, "totalCount", "");
		JSONUtil.getValue(json, "itemCount", "");
		
		
		// The array comes back as text and is re-parsed below; the default "" means a missing
		// itemList leaves the list empty instead of failing.
		String itemList = JSONUtil.getValue(json, "itemList", "");

		if (itemList.length() > 0) {
			JSONArray array = new JSONArray(itemList);

			for (int i = 0; i < array.length(); i++) {
				// Each array element must be a JSON object, or this cast throws
				// ClassCastException.
				JSONObject object = (JSONObject) array.get(i);
				DiscoverySupplyDemandModel supplydemandModel = new DiscoverySupplyDemandModel();
				
				// Any field missing from an item is stored as "" rather than null, so callers can
				// compare these strings without null checks.
				String supplyDemandId = JSONUtil.getValue(object, "supplyDemandId", "");
				String supplyDemandTitle = JSONUtil.getValue(object, "supplyDemandTitle", "");
				String industryName = JSONUtil.getValue(object, "industryName", "");
				String supplyDemandType = JSONUtil.getValue(object, "supplyDemandType", "");
				String supplyDemandCreateDate = JSONUtil.getValue(object, "supplyDemandCreateDate", "");
				
				supplydemandModel.setsupplyDemandId(supplyDemandId);
				supplydemandModel.setSupplyDemandTitle(supplyDemandTitle);
				supplydemandModel.setIndustryName(industryName);
				supplydemandModel.setSupplyDemandType(supplyDemandType);
				supplydemandModel.setSupplyDemandCreateDate(supplyDemandCreateDate);
				// Items are appended in array order, so the list keeps the server's ordering.
				supplydemandModels.add(supplydemandModel);
			}
		}
		
		// 设置对象数据
		NetListResponse<DiscoverySupplyDemandModel> info = new NetListResponse<DiscoverySupplyDemandModel>();
		info.setCause(cause);
		info.setList(supplydemandModels);
		// Worked cases: result "0" gives errorType 0 and success true; "-1" or a missing result
		// gives errorType -1 and success false; "abc" throws NumberFormatException.
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}
	
	/**
	 * 发布需求
	 * @return
	 * @throws Exception
	 */
	public BaseNetResponse addsupplyDemand(String supplyDemandTitle, String supplyDemandContent, String supplyDemandType, String userPhone, String images,String industryIds, String isLong)
			throws Exception {
		String command = "/supplydemand/insert.do?";

		// A new local NetRequest is used here, not the inherited field, so this call needs no
		// initParament and cannot change the state of the list calls.
		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
		nameValuePairs.add(new BasicNameValuePair("sessionId", UUID.randomUUID().toString()));
		// Reads the user id from Constants.userInfo, so that object must be set before this is
		// called or the call throws NullPointerException.
		nameValuePairs.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("supplyDemandTitle", supplyDemandTitle));
		nameValuePairs.add(new BasicNameValuePair("supplyDemandContent", supplyDemandContent));
		nameValuePairs.add(new BasicNameValuePair("supplyDemandType", supplyDemandType));
		nameValuePairs.add(new BasicNameValuePair("userPhone", userPhone));
		// isLong and images are passed through exactly as the caller gives them; this method
		// neither checks nor formats them.
		nameValuePairs.add(new BasicNameValuePair("isLong", isLong));
		nameValuePairs.add(new BasicNameValuePair("images", images));
		nameValuePairs.add(new BasicNameValuePair("industryIds", industryIds));	
		
		
		// The pair list goes to callServiceDirect together with the request, and the reply string
		// is parsed at once.
		BaseNetResponse response = addsupplydemandRes(request.callServiceDirect(nameValuePairs));
		return response;
	}
	
	/**
	 * 发布需求
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	private BaseNetResponse addsupplydemandRes(
			String response) throws JSONException {
		// 去除UTF-8 BOM
		if(response != null && response.startsWith(""+(char)65279)){
			response = response.substring(1);
		}
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		
		// Result-only parser: the same result and message handling as the list parser, but no
		// payload is read, so only success, errorType and cause are filled.
		String result = JSONUtil.getValue(json, "result", "-1");// 0成功
																// 其他是错误返回cause
		String cause = JSONUtil.getValue(json, "message", "");// 结果描述
		
		// 设置对象数据
				BaseNetResponse info = new BaseNetResponse();
				info.setCause(cause);
				// errorType is result parsed as an int, and success is true only when that int is
				// 0.
				info.setErrorType(Integer.parseInt(result));
				info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
				return info;
	}
	
	/**
	 * 获取供需行业分类列表
	 * @return
	 * @throws Exception
	 */
	public NetListResponse<DiscoverySupplyDemandIndustryModel> supplyDemandIndustryList(String type)
			throws Exception {
		// Endpoint for the industry categories; it goes through the inherited request just as
		// supplyDemandList does.
		String command = "/supplydemand/industry/list.do?";

		super.initParament(command);
		// Only a random sessionId is sent with this request.
		request.setParameter("sessionId", UUID.randomUUID().toString());
		
		NetListResponse<DiscoverySupplyDemandIndustryModel> response = supplydemandIndustryListRes(request.callServiceDirect());
		return response;
	}
	
	/**
	 * 获取供需行业分类列表
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	private NetListResponse<DiscoverySupplyDemandIndustryModel> supplydemandIndustryListRes(
			String response) throws JSONException {
		// 去除UTF-8 BOM
		if(response != null && response.startsWith(""+(char)65279)){
			response = response.substring(1);
		}
		// Holds industry models despite the variable name; it is empty when itemList is missing or
		// empty.
		List<DiscoverySupplyDemandIndustryModel> supplydemandModels = new ArrayList<DiscoverySupplyDemandIndustryModel>();
		
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		
		String result = JSONUtil.getValue(json, "result", "-1");// 0成功
																// 其他是错误返回cause
		String cause = JSONUtil.getValue(json, "message", "");// 结果描述
		JSONUtil.getValue(json, "totalCount", "");
		JSONUtil.getValue(json, "itemCount", "");
		
		
		// The same itemList layout as the supply/demand list, but each item carries only
		// industryId and industryName.
		String itemList = JSONUtil.getValue(json, "itemList", "");

		if (itemList.length() > 0) {
			JSONArray array = new JSONArray(itemList);

			for (int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.get(i);
				DiscoverySupplyDemandIndustryModel supplydemandindustryModel = new DiscoverySupplyDemandIndustryModel();
				// Missing ids or names become "" rather than null.
				String industryId = JSONUtil.getValue(object, "industryId", "");
				String industryName = JSONUtil.getValue(object, "industryName", "");
				
				supplydemandindustryModel.setIndustryId(industryId);
				supplydemandindustryModel.setIndustryName(industryName);
				
				supplydemandModels.add(supplydemandindustryModel);
			}
		}
		
		// 设置对象数据
		NetListResponse<DiscoverySupplyDemandIndustryModel> info = new NetListResponse<DiscoverySupplyDemandIndustryModel>();
		info.setCause(cause);
		info.setList(supplydemandModels);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}
	
	/**
	 * 获取供需详情
	 * @return
	 * @throws Exception
	 */
	public BaseNetResponse getsupplyDemandDetail(String mSupplyDemandId)
			throws Exception {
		String command = "/supplydemand/info.do?";

		// Local NetRequest carrying the item id, a random sessionId and the current user's id.
		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
		nameValuePairs.add(new BasicNameValuePair("sessionId", UUID.randomUUID().toString()));
		nameValuePairs.add(new BasicNameValuePair("supplyDemandId", mSupplyDemandId));
		// Constants.userInfo must not be null here.
		nameValuePairs.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
		
		BaseNetResponse response = getsupplydemandDetailRes(request.callServiceDirect(nameValuePairs));
		return response;
	}
	
	/**
	 * 获取供需信息详情
	 * @param response
	 * @return
	 * @throws JSONException 
	 */
	private BaseNetResponse getsupplydemandDetailRes(String response) throws JSONException {
		// 去除UTF-8 BOM
		if(response != null && response.startsWith(""+(char)65279)){
			response = response.substring(1);
		}
		// A single detail model is filled from the top level of the reply object, not from a
		// nested item, and is then handed back through commobj.
		DiscoverySupplyDemandDetailModel supplyDemandDetailModel = new DiscoverySupplyDemandDetailModel();
		
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		
		String result = JSONUtil.getValue(json, "result", "-1");// 0成功
		// 其他是错误返回cause
		String cause = JSONUtil.getValue(json, "message", "");// 结果描述
		// Each of these fields defaults to "" when absent, so the model never holds null strings
		// from this parser.
		String userPic = JSONUtil.getValue(json, "userPic", "");
		String phone = JSONUtil.getValue(json, "userPhone", "");
		String createUserName = JSONUtil.getValue(json, "createUserName", "");
		String positionName = JSONUtil.getValue(json, "positionName", "");
		String supplyDemandTitle = JSONUtil.getValue(json, "supplyDemandTitle", "");
		String industryName = JSONUtil.getValue(json, "industryName", "");
		String supplyDemandContent = JSONUtil.getValue(json, "supplyDemandContent", "");
		String supplyDemandType = JSONUtil.getValue(json, "supplyDemandType", "");
		String supplyDemandCreateDate = JSONUtil.getValue(json, "supplyDemandCreateDate", "");
		String isPraise = JSONUtil.getValue(json, "isPraise", "");
		// images is kept as the raw string and stored through setPicPath without being split or
		// parsed.
		String images = JSONUtil.getValue(json, "images", "");
		String isLong = JSONUtil.getValue(json, "isLong", "");
		
		supplyDemandDetailModel.setUserPic(userPic);
		supplyDemandDetailModel.setUserPhone(phone);
		supplyDemandDetailModel.setCreateUserName(createUserName);
		supplyDemandDetailModel.setPositionName(positionName);
		supplyDemandDetailModel.setSupplyDemandTitle(supplyDemandTitle);
		supplyDemandDetailModel.setIndustryName(industryName);
		supplyDemandDetailModel.setSupplyDemandContent(supplyDemandContent);
		supplyDemandDetailModel.setSupplyDemandCreateDate(supplyDemandCreateDate);
		supplyDemandDetailModel.setSupplyDemandType(supplyDemandType);
		supplyDemandDetailModel.setIsPraise(isPraise);
		supplyDemandDetailModel.setPicPath(images);
		supplyDemandDetailModel.setIsLong(isLong);

		// Always built and attached, even when empty, so callers get a list and never null.
		List<DiscoverySupplyPraiseModel> supplyPraiseModels = new ArrayList<DiscoverySupplyPraiseModel>();
		String praiseList = JSONUtil.getValue(json, "praiseList", "");
		if (praiseList.length() > 0) {
			JSONArray array = new JSONArray(praiseList);
			
			for (int i = 0; i < array.length(); i++) {
				// Each praise entry must be a JSON object, or this cast throws ClassCastException.
				JSONObject object = (JSONObject) array.get(i);
				DiscoverySupplyPraiseModel supplyPraiseModel = new DiscoverySupplyPraiseModel();
				
				String nodeId = JSONUtil.getValue(object, "nodeId", "");
				String trueName = JSONUtil.getValue(object, "trueName", "");
				
				supplyPraiseModel.setNodeId(nodeId);
				supplyPraiseModel.setTrueName(trueName);
				
				// Praise entries are appended in the server's array order.
				supplyPraiseModels.add(supplyPraiseModel);
			}


		}
		supplyDemandDetailModel.setPraiseModels(supplyPraiseModels);
		
		// Comments are collected the same way as praises; a missing commentList leaves an empty
		// list.
		List<DiscoverySupplyCommentsModel> supplyCommentsModels = new ArrayList<DiscoverySupplyCommentsModel>();
		String commentList = JSONUtil.getValue(json, "commentList", "");
		if (commentList.length() > 0) {
			JSONArray array = new JSONArray(commentList);
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.get(i);
				DiscoverySupplyCommentsModel supplyCommentsModel = new DiscoverySupplyCommentsModel();
				
				String supplyDemandCommentId = JSONUtil.getValue(object, "supplyDemandCommentId", "");
				// The parent comment id is stored as sent, so threading, if any, is left to
				// whoever reads the models.
				String supplyDemandParentCommentId = JSONUtil.getValue(object, "supplyDemandParentCommentId", "");
				String supplyDemandCommentContent = JSONUtil.getValue(object, "supplyDemandCommentContent", "");
				String supplyDemandCommentFromUserId = JSONUtil.getValue(object, "supplyDemandCommentFromUserId", "");
				String supplyDemandCommentFromUserName = JSONUtil.getValue(object, "supplyDemandCommentFromUserName", "");
				String supplyDemandCommentToUserId = JSONUtil.getValue(object, "supplyDemandCommentToUserId", "");
				String supplyDemandCommentToUserName = JSONUtil.getValue(object, "supplyDemandCommentToUserName", "");
				
				supplyCommentsModel.setSupplyDemandCommentId(supplyDemandCommentId);
				supplyCommentsModel.setSupplyDemandParentCommentId(supplyDemandParentCommentId);
				supplyCommentsModel.setSupplyDemandCommentContent(supplyDemandCommentContent);
				supplyCommentsModel.setSupplyDemandCommentFromUserId(supplyDemandCommentFromUserId);
				supplyCommentsModel.setSupplyDemandCommentFromUserName(supplyDemandCommentFromUserName);
				supplyCommentsModel.setSupplyDemandCommentToUserId(supplyDemandCommentToUserId);
				supplyCommentsModel.setSupplyDemandCommentToUserName(supplyDemandCommentToUserName);
				
				// Writes every field of each comment to the log at error level under the tag
				// "ttt".
				Log.e("ttt","~~~~~~~~~~~~~~~~~~~~~~~~supplyDemandCommentId="+supplyDemandCommentId);
				Log.e("ttt","~~~~~~~~~~~~~~~~~~~~~~~~supplyDemandParentCommentId="+supplyDemandParentCommentId);
				Log.e("ttt","~~~~~~~~~~~~~~~~~~~~~~~~supplyDemandCommentContent="+supplyDemandCommentContent);
				Log.e("ttt","~~~~~~~~~~~~~~~~~~~~~~~~supplyDemandCommentFromUserId="+supplyDemandCommentFromUserId);
				Log.e("ttt","~~~~~~~~~~~~~~~~~~~~~~~~supplyDemandCommentFromUserName="+supplyDemandCommentFromUserName);
				Log.e("ttt","~~~~~~~~~~~~~~~~~~~~~~~~supplyDemandCommentToUserId="+supplyDemandCommentToUserId);
				Log.e("ttt","~~~~~~~~~~~~~~~~~~~~~~~~supplyDemandCommentToUserName="+supplyDemandCommentToUserName);
				

				
				supplyCommentsModels.add(supplyCommentsModel);
			}

			
		}
		// Both lists are attached whether or not the reply had entries.
		supplyDemandDetailModel.setCommentsModels(supplyCommentsModels);

		
		// 设置对象数据
		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		// The detail model travels as commobj, so callers must cast it back to
		// DiscoverySupplyDemandDetailModel before use.
		info.setCommobj(supplyDemandDetailModel);
		info.setErrorType(Integer.parseInt(result));
		// The model is attached even when result is nonzero, so callers should check success
		// before trusting its fields.
		info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return info;
	}
	
	/**
	 * 点赞
	 * @return
	 * @throws Exception
	 */
	public BaseNetResponse addPraise(String praisenodeId, String type)
			throws Exception {
		// Endpoint for adding a praise; nodeId and type identify what is praised, and their
		// meaning is up to the server.
		String command = "/praise/addpraise.do?";

		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
		nameValuePairs.add(new BasicNameValuePair("sessionId", UUID.randomUUID().toString()));
		nameValuePairs.add(new BasicNameValuePair("nodeId", praisenodeId));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		// The acting user comes from Constants.userInfo, which must be set.
		nameValuePairs.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
		BaseNetResponse response = addPraiseRes(request.callServiceDirect(nameValuePairs));
		return response;
	}

	/**
	 * 点赞
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	private BaseNetResponse addPraiseRes(
			String response) throws JSONException {
		// 去除UTF-8 BOM
		if(response != null && response.startsWith(""+(char)65279)){
			response = response.substring(1);
		}
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		
		// Result-only parse: success is true only when result is "0".
		String result = JSONUtil.getValue(json, "result", "-1");// 0成功
																// 其他是错误返回cause
		String cause = JSONUtil.getValue(json, "message", "");// 结果描述
		
		// 设置对象数据
				BaseNetResponse info = new BaseNetResponse();
				info.setCause(cause);
				info.setErrorType(Integer.parseInt(result));
				info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
				return info;
	}
	
	/**
	 * 取消点赞
	 * @return
	 * @throws Exception
	 */
	public BaseNetResponse cancelPraise(String praisenodeId, String type)
			throws Exception {
		// Sends the same parameters as addPraise but to the delete endpoint, so a caller switches
		// between the two with the same nodeId and type.
		String command = "/praise/del.do?";

		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
		nameValuePairs.add(new BasicNameValuePair("sessionId", UUID.randomUUID().toString()));
		nameValuePairs.add(new BasicNameValuePair("nodeId", praisenodeId));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
		BaseNetResponse response = cancelPraiseRes(request.callServiceDirect(nameValuePairs));
		return response;
	}

	/**
	 * 取消点赞
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	private BaseNetResponse cancelPraiseRes(
			String response) throws JSONException {
		// 去除UTF-8 BOM
		if(response != null && response.startsWith(""+(char)65279)){
			response = response.substring(1);
		}
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		
		String result = JSONUtil.getValue(json, "result", "-1");// 0成功
																// 其他是错误返回cause
		String cause = JSONUtil.getValue(json, "message", "");// 结果描述
		
		// 设置对象数据
				BaseNetResponse info = new BaseNetResponse();
				info.setCause(cause);
				info.setErrorType(Integer.parseInt(result));
				info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
				return info;
	}
	
	/**
	 * 删除评论
	 * @return
	 * @throws Exception
	 */
	public BaseNetResponse cancelComment(String commentId)
			throws Exception {
		// Endpoint for deleting a comment by its id on behalf of the current user.
		String command = "/comment/del.do?";

		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
		nameValuePairs.add(new BasicNameValuePair("sessionId", UUID.randomUUID().toString()));
		nameValuePairs.add(new BasicNameValuePair("commentId", commentId));
		// Constants.userInfo must not be null here.
		nameValuePairs.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
		
		
		BaseNetResponse response = cancelCommentRes(request.callServiceDirect(nameValuePairs));
		return response;
	}
	
	/**
	 * 删除评论
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	private BaseNetResponse cancelCommentRes(
			String response) throws JSONException {
		// 去除UTF-8 BOM
		if(response != null && response.startsWith(""+(char)65279)){
			response = response.substring(1);
		}
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		
		// Same result-only parse; a missing result defaults to "-1" and gives success false.
		String result = JSONUtil.getValue(json, "result", "-1");// 0成功
																// 其他是错误返回cause
		String cause = JSONUtil.getValue(json, "message", "");// 结果描述
		
		// 设置对象数据
				BaseNetResponse info = new BaseNetResponse();
				info.setCause(cause);
				info.setErrorType(Integer.parseInt(result));
				info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
				return info;
	}
	
	/**
	 * 发布供需评论
	 * @return
	 * @throws Exception
	 */
	public BaseNetResponse addComments(String supplyDemandParentCommentId, String supplyDemandId, String supplyDemandCommentFromUserId,
			String supplyDemandCommentToUserId, String supplyDemandCommentContent)
			throws Exception {
		// Endpoint for adding a comment on a supply/demand item; unlike most calls, no userId from
		// Constants is added.
		String command = "/supplydemand/comment/insert.do?";

		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
		nameValuePairs.add(new BasicNameValuePair("sessionId", UUID.randomUUID().toString()));
		nameValuePairs.add(new BasicNameValuePair("supplyDemandParentCommentId", supplyDemandParentCommentId));
		nameValuePairs.add(new BasicNameValuePair("supplyDemandId", supplyDemandId));
		// The sending and receiving user ids both come from the caller, which is why the global
		// user info is not read here.
		nameValuePairs.add(new BasicNameValuePair("supplyDemandCommentFromUserId", supplyDemandCommentFromUserId));
		nameValuePairs.add(new BasicNameValuePair("supplyDemandCommentToUserId", supplyDemandCommentToUserId));
		nameValuePairs.add(new BasicNameValuePair("supplyDemandCommentContent", supplyDemandCommentContent));
		
		
		// The reply is parsed at once, and only success, errorType and cause come back.
		BaseNetResponse response = addCommentsRes(request.callServiceDirect(nameValuePairs));
		return response;
	}
	
	/**
	 * 发布供需评论
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	private BaseNetResponse addCommentsRes(
			String response) throws JSONException {
		// 去除UTF-8 BOM
		if(response != null && response.startsWith(""+(char)65279)){
			response = response.substring(1);
		}
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		
		String result = JSONUtil.getValue(json, "result", "-1");// 0成功
																// 其他是错误返回cause
		String cause = JSONUtil.getValue(json, "message", "");// 结果描述
		
		// 设置对象数据
				BaseNetResponse info = new BaseNetResponse();
				info.setCause(cause);
				info.setErrorType(Integer.parseInt(result));
				info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
				return info;
	}
	
	/**
	 * 添加评论
	 * @return
	 * @throws Exception
	 */
	public BaseNetResponse addComment(String userAId, String targetId, String userBId, String commentType, String content, String type)
			throws Exception {
		// Generic comment endpoint. Only the parameters below are sent; Constants.userInfo is not
		// read.
		String command = "/comment/addcomment.do?";

		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
		// userAId, targetId, userBId and commentType are passed through without checks, so the
		// caller is responsible for their values.
		nameValuePairs.add(new BasicNameValuePair("userAId", userAId));
		nameValuePairs.add(new BasicNameValuePair("targetId", targetId));
		nameValuePairs.add(new BasicNameValuePair("userBId", userBId));
		nameValuePairs.add(new BasicNameValuePair("commentType", commentType));
		nameValuePairs.add(new BasicNameValuePair("sessionId", UUID.randomUUID().toString()));
		// The comment text is sent as given; empty or null content is not rejected here.
		nameValuePairs.add(new BasicNameValuePair("content", content));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		
		// The reply is parsed like the other result-only calls.
		BaseNetResponse response = addCommentRes(request.callServiceDirect(nameValuePairs));
		return response;
	}
	
	/**
	 * 添加评论
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	private BaseNetResponse addCommentRes(
			String response) throws JSONException {
		// 去除UTF-8 BOM
		if(response != null && response.startsWith(""+(char)65279)){
			response = response.substring(1);
		}
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		
		String result = JSONUtil.getValue(json, "result", "-1");// 0成功
																// 其他是错误返回cause
		String cause = JSONUtil.getValue(json, "message", "");// 结果描述
		
		// 设置对象数据
				BaseNetResponse info = new BaseNetResponse();
				info.setCause(cause);
				info.setErrorType(Integer.parseInt(result));
				info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
				return info;
	}
	
	/**
	 * 删除供给需求
	 * @return
	 * @throws Exception
	 */
	public BaseNetResponse delSupplydemand(String supplyDemandIds)
			throws Exception {
		// Endpoint for deleting supply/demand items; a single supplyDemandIds string is sent
		// exactly as given.
		String command = "/supplydemand/del.do?";

		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
		nameValuePairs.add(new BasicNameValuePair("sessionId", UUID.randomUUID().toString()));
		nameValuePairs.add(new BasicNameValuePair("supplyDemandIds", supplyDemandIds));
		// Constants.userInfo must be set, or building this pair throws NullPointerException.
		nameValuePairs.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
		BaseNetResponse response = delSupplydemandRes(request.callServiceDirect(nameValuePairs));
		return response;
	}

	/**
	 * 删除供给需求
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	private BaseNetResponse delSupplydemandRes(
			String response) throws JSONException {
		// 去除UTF-8 BOM
		if(response != null && response.startsWith(""+(char)65279)){
			response = response.substring(1);
		}
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		
		// Result-only parse: "0" means success; any other integer is kept as errorType and message
		// as cause.
		String result = JSONUtil.getValue(json, "result", "-1");// 0成功
																// 其他是错误返回cause
		String cause = JSONUtil.getValue(json, "message", "");// 结果描述
		
		// 设置对象数据
				BaseNetResponse info = new BaseNetResponse();
				info.setCause(cause);
				info.setErrorType(Integer.parseInt(result));
				// As elsewhere, success is derived from the same parsed integer stored in
				// errorType.
				info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
				return info;
	}
	

}
