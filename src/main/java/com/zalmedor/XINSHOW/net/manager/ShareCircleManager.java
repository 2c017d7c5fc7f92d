/*
 * Wraps the share circle endpoints of the server: listing posts, loading one post, listing and
 * deleting circle messages, adding a post, deleting a post and reading the reminder count. Apart
 * from addCircle, each public method calls initParament with its endpoint path, sets parameters on
 * the inherited request (always including the current user's id from Constants.userInfo), calls
 * callServiceDirect and hands the raw text to a private parser named after it with "Res" added.
 * Each parser drops a leading byte order mark, logs the text, reads "result" and "message" and
 * builds a BaseNetResponse or NetListResponse whose success flag is true only when result parses
 * to 0. The post parsers also turn the nested praiseList, attachList and commentList arrays into
 * model lists, while addCircle builds its own NetRequest and posts a name/value list.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.util.Log;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.model.AttachModel;
import com.zalmedor.XINSHOW.model.CommentModel;
import com.zalmedor.XINSHOW.model.PraiseModel;
import com.zalmedor.XINSHOW.model.ShareCircleModel;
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
 * 分享圈
 *
 */
public class ShareCircleManager extends BaseManager {
	/**
	 * Log tag, the simple class name, used by every parser when it logs the server text.
	 */
	private final static String TAG = ShareCircleManager.class.getSimpleName();
	/**
	 * Set to an empty string at the start of every request method except addCircle.
	 */
	private String responesString;

	/**
	 * 获取分享圈列表
	 * @param pageSize 分页参数 每页行数
	 * @param pageNo 查询页数
	 * @param createBy 查单个id
     */
	public NetListResponse<ShareCircleModel> sharecircleList(String pageSize, String pageNo, String createBy) throws Exception {
		NetListResponse<ShareCircleModel> response;
		String command = "/sharecircle/getlist.do?";
		// The endpoint path goes to initParament before any parameter is set, and the setParameter
		// calls below act on the inherited request field.
		super.initParament(command);
		responesString = "";

		// userId is read from the global Constants.userInfo, so a user must be stored there before
		// this is called; a null userInfo throws NullPointerException here, before anything is
		// sent.
		request.setParameter("userId", Constants.userInfo.getUserId());
		request.setParameter("pageSize", pageSize);
		request.setParameter("pageNo", pageNo);
		// The paging and filter values are sent as the strings given, with no range or empty check
		// here, so a pageNo of "0" or an empty createBy reaches the server unchanged.
		request.setParameter("createBy", createBy);
		// callServiceDirect returns the raw response text, which goes straight to the parser;
		// network and parse exceptions are not caught and reach the caller through the declared
		// throws Exception.
		response = sharecircleListRes(request.callServiceDirect());
		return response;

	}

	private NetListResponse<ShareCircleModel> sharecircleListRes(String response) throws JSONException {
		// A leading U+FEFF byte order mark is not skipped by the JSON tokenizer and would make new
		// JSONObject fail, so it is cut off first; the null check only protects startsWith.
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring(1);
		}
		// Starts empty so that a response without an itemList still yields a non-null, empty list.
		List<ShareCircleModel> shareCircleModels = new ArrayList<>();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		// "-1" is passed as the fallback; whatever string comes back is later fed to
		// Integer.parseInt, so a non-numeric result throws NumberFormatException.
		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");
		JSONUtil.getValue(json, "totalCount", "");
		JSONUtil.getValue(json, "itemCount", "");
		// The item array is read back as text and parsed again as a JSONArray; an empty string
		// skips the parse, so the list stays empty.
		String itemList = JSONUtil.getValue(json,"itemList","");
		if (itemList.length()>0){
			JSONArray array = new JSONArray(itemList);
			for (int i=0;i<array.length();i++){
				// Each element must be a JSON object; anything else makes this cast throw
				// ClassCastException and aborts the whole parse, including posts already built.
				JSONObject object = (JSONObject) array.get(i);
				ShareCircleModel shareCircleModel = new ShareCircleModel();
				// Fresh lists are made for each post, so every post carries only its own praises,
				// comments and attachments, and gets empty lists rather than null when it has
				// none.
				List<PraiseModel> praiseModels = new ArrayList<>();
				List<CommentModel> commentModels = new ArrayList<>();
				List<AttachModel> attachModels = new ArrayList<>();
				String shareCircleId = JSONUtil.getValue(object,"shareCircleId","");
				String shareCircleContent = JSONUtil.getValue(object,"shareCircleContent","");
				String shareCircleAddress = JSONUtil.getValue(object,"shareCircleAddress","");
				String shareCircleLat = JSONUtil.getValue(object,"shareCircleLat","");
				String shareCircleLng = JSONUtil.getValue(object,"shareCircleLng","");
				String createDate = JSONUtil.getValue(object,"createDate","");
				String origin = JSONUtil.getValue(object,"origin","");
				String originId = JSONUtil.getValue(object,"originId","");
				String originUrl = JSONUtil.getValue(object,"originUrl","");
				String originTitle = JSONUtil.getValue(object,"originTitle","");
				String isPraise = JSONUtil.getValue(object,"isPraise","");
				String userId = JSONUtil.getValue(object,"userId","");
				String trueName = JSONUtil.getValue(object,"trueName","");
				String userPic = JSONUtil.getValue(object,"userPic","");
				String praiseTotal = JSONUtil.getValue(object,"praiseTotal","");
				String commentTotal = JSONUtil.getValue(object,"commentTotal","");
				String praiseList = JSONUtil.getValue(object,"praiseList","");
				// Nested arrays follow the itemList pattern: they arrive as text from getValue,
				// and empty text leaves the matching list empty.
				if (praiseList.length()>0){
					JSONArray praiseArray = new JSONArray(praiseList);
					for (int j=0;j<praiseArray.length();j++){
						JSONObject praiseObject = (JSONObject) praiseArray.get(j);
						PraiseModel praiseModel = new PraiseModel();

						// Praise entries reuse the keys userId, trueName and userPic, so the
						// pra-prefixed locals keep them apart from the post author's values read
						// above.
						String prauserId = JSONUtil.getValue(praiseObject,"userId","");
						String pratrueName = JSONUtil.getValue(praiseObject,"trueName","");
						String prauserPic = JSONUtil.getValue(praiseObject,"userPic","");
						String type = JSONUtil.getValue(praiseObject,"type","");

						praiseModel.setUserId(prauserId);
						praiseModel.setTrueName(pratrueName);
						praiseModel.setUserPic(prauserPic);
						praiseModel.setType(type);

						praiseModels.add(praiseModel);
					}
				}
				// Only fileType and url are kept from each attachment entry; any other keys in it
				// are ignored.
				String attachList = JSONUtil.getValue(object,"attachList","");
				if (attachList.length()>0){
					JSONArray attArray = new JSONArray(attachList);
					for (int j=0;j<attArray.length();j++){
						JSONObject attObject = (JSONObject) attArray.get(j);
						AttachModel attachModel = new AttachModel();

						String fileType = JSONUtil.getValue(attObject,"fileType","");
						String url = JSONUtil.getValue(attObject,"url","");

						attachModel.setFileType(fileType);
						attachModel.setUrl(url);

						attachModels.add(attachModel);
					}
				}
				// Each comment holds two users, A and B, with ids and names; its createDate goes
				// into commentCreateDate so it does not clash with the post's createDate.
				String commentList = JSONUtil.getValue(object,"commentList","");
				if (commentList.length()>0){
					JSONArray commentArray = new JSONArray(commentList);
					for (int j=0;j<commentArray.length();j++){
						JSONObject commentObject = (JSONObject) commentArray.get(j);
						CommentModel commentModel = new CommentModel();
						String userAId = JSONUtil.getValue(commentObject,"userAId","");
						String targetId = JSONUtil.getValue(commentObject,"targetId","");
						String type = JSONUtil.getValue(commentObject,"type","");
						String userBId = JSONUtil.getValue(commentObject,"userBId","");
						String commentType = JSONUtil.getValue(commentObject,"commentType","");
						String content = JSONUtil.getValue(commentObject,"content","");
						String commentCreateDate = JSONUtil.getValue(commentObject,"createDate","");
						String userAName = JSONUtil.getValue(commentObject,"userAName","");
						String userBName = JSONUtil.getValue(commentObject,"userBName","");
						String comuserPic = JSONUtil.getValue(commentObject,"userPic","");
						String commentId = JSONUtil.getValue(commentObject,"commentId","");

						commentModel.setUserAId(userAId);
						commentModel.setTargetId(targetId);
						commentModel.setType(type);
						commentModel.setUserBId(userBId);
						commentModel.setCommentType(commentType);
						commentModel.setContent(content);
						commentModel.setCreateDate(commentCreateDate);
						commentModel.setUserAName(userAName);
						commentModel.setUserBName(userBName);
						commentModel.setUserPic(comuserPic);
						commentModel.setCommentId(commentId);
						commentModels.add(commentModel);
					}
				}

				// Every field is copied as the string received, with "" passed as the fallback for
				// missing keys; coordinates and counts such as praiseTotal are not checked or
				// converted here.
				shareCircleModel.setShareCircleId(shareCircleId);
				shareCircleModel.setShareCircleContent(shareCircleContent);
				shareCircleModel.setShareCircleAddress(shareCircleAddress);
				shareCircleModel.setShareCircleLat(shareCircleLat);
				shareCircleModel.setShareCircleLng(shareCircleLng);
				shareCircleModel.setCreateDate(createDate);
				shareCircleModel.setOrigin(origin);
				shareCircleModel.setOriginId(originId);
				shareCircleModel.setOriginUrl(originUrl);
				shareCircleModel.setOriginTitle(originTitle);
				shareCircleModel.setIsPraise(isPraise);
				shareCircleModel.setPraiseTotal(praiseTotal);
				shareCircleModel.setCommentTotal(commentTotal);
				shareCircleModel.setUserId(userId);
				shareCircleModel.setTrueName(trueName);
				shareCircleModel.setUserPic(userPic);
				shareCircleModel.setCommentTotal(commentTotal);

				shareCircleModel.setPraiseModels(praiseModels);
				shareCircleModel.setCommentModels(commentModels);
				shareCircleModel.setAttachModels(attachModels);
				// Posts are added in the order the server sent them.
				shareCircleModels.add(shareCircleModel);
			}
		}
		NetListResponse<ShareCircleModel> info = new NetListResponse<>();
		info.setCause(cause);
		info.setList(shareCircleModels);
		// errorType keeps the raw code and success is derived from it: result "0" gives errorType
		// 0 and success true, while "2" gives errorType 2 and success false. parseInt runs only
		// after all items are built, so a bad code throws and the parsed items are lost.
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0);
		return info;
	}

	/**
	 * 获取分享圈详情
	 *
	 * @param shareCircleId 分享圈ID
	 */
	public BaseNetResponse sharecircleDetail(String shareCircleId) throws Exception {
		BaseNetResponse response;
		String command = "/sharecircle/todetail.do?";
		super.initParament(command);
		responesString = "";

		request.setParameter("userId", Constants.userInfo.getUserId());
		// The detail call sends just the user id and the post id.
		request.setParameter("shareCircleId", shareCircleId);

		response = sharecircleDetailRes(request.callServiceDirect());
		return response;

	}

	/**
	 * The post fields sit at the top level of the response, next to result and message, not inside
	 * an itemList, so one ShareCircleModel is built straight from the root object.
	 */
	private BaseNetResponse sharecircleDetailRes(String response) throws JSONException {
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring(1);
		}
		// The model is filled and set on the response whatever the result code, so callers should
		// check success before relying on its fields.
		ShareCircleModel shareCircleModel = new ShareCircleModel();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject object = new JSONObject(response);
		String result = JSONUtil.getValue(object, "result", "-1");
		String cause = JSONUtil.getValue(object, "message", "");
		List<PraiseModel> praiseModels = new ArrayList<>();
		List<CommentModel> commentModels = new ArrayList<>();
		List<AttachModel> attachModels = new ArrayList<>();

		String shareCircleId = JSONUtil.getValue(object,"shareCircleId","");
		String shareCircleContent = JSONUtil.getValue(object,"shareCircleContent","");
		String shareCircleAddress = JSONUtil.getValue(object,"shareCircleAddress","");
		String shareCircleLat = JSONUtil.getValue(object,"shareCircleLat","");
		String shareCircleLng = JSONUtil.getValue(object,"shareCircleLng","");
		String createDate = JSONUtil.getValue(object,"createDate","");
		String origin = JSONUtil.getValue(object,"origin","");
		String originId = JSONUtil.getValue(object,"originId","");
		String originUrl = JSONUtil.getValue(object,"originUrl","");
		String originTitle = JSONUtil.getValue(object,"originTitle","");
		String isPraise = JSONUtil.getValue(object,"isPraise","");
		String userId = JSONUtil.getValue(object,"userId","");
		String trueName = JSONUtil.getValue(object,"trueName","");
		String userPic = JSONUtil.getValue(object,"userPic","");
		String praiseTotal = JSONUtil.getValue(object,"praiseTotal","");
		String commentTotal = JSONUtil.getValue(object,"commentTotal","");

		// The three nested arrays are parsed the same way as in sharecircleListRes, with empty
		// text leaving a list empty.
		String praiseList = JSONUtil.getValue(object,"praiseList","");
		if (praiseList.length()>0){
			JSONArray praiseArray = new JSONArray(praiseList);
			for (int j=0;j<praiseArray.length();j++){
				JSONObject praiseObject = (JSONObject) praiseArray.get(j);
				PraiseModel praiseModel = new PraiseModel();

				String prauserId = JSONUtil.getValue(praiseObject,"userId","");
				String pratrueName = JSONUtil.getValue(praiseObject,"trueName","");
				String prauserPic = JSONUtil.getValue(praiseObject,"userPic","");
				String type = JSONUtil.getValue(praiseObject,"type","");

				praiseModel.setUserId(prauserId);
				praiseModel.setTrueName(pratrueName);
				praiseModel.setUserPic(prauserPic);
				praiseModel.setType(type);

				praiseModels.add(praiseModel);
			}
		}
		String attachList = JSONUtil.getValue(object,"attachList","");
		if (attachList.length()>0){
			JSONArray attArray = new JSONArray(attachList);
			for (int j=0;j<attArray.length();j++){
				JSONObject attObject = (JSONObject) attArray.get(j);
				AttachModel attachModel = new AttachModel();

				String fileType = JSONUtil.getValue(attObject,"fileType","");
				String url = JSONUtil.getValue(attObject,"url","");

				attachModel.setFileType(fileType);
				attachModel.setUrl(url);

				attachModels.add(attachModel);
			}
		}
		String commentList = JSONUtil.getValue(object,"commentList","");
		if (commentList.length()>0){
			JSONArray commentArray = new JSONArray(commentList);
			for (int j=0;j<commentArray.length();j++){
				JSONObject commentObject = (JSONObject) commentArray.get(j);
				CommentModel commentModel = new CommentModel();
				String userAId = JSONUtil.getValue(commentObject,"userAId","");
				String targetId = JSONUtil.getValue(commentObject,"targetId","");
				String type = JSONUtil.getValue(commentObject,"type","");
				String userBId = JSONUtil.getValue(commentObject,"userBId","");
				String commentType = JSONUtil.getValue(commentObject,"commentType","");
				String content = JSONUtil.getValue(commentObject,"content","");
				String commentCreateDate = JSONUtil.getValue(commentObject,"createDate","");
				String userAName = JSONUtil.getValue(commentObject,"userAName","");
				String userBName = JSONUtil.getValue(commentObject,"userBName","");
				String comuserPic = JSONUtil.getValue(commentObject,"userPic","");
				String commentId = JSONUtil.getValue(commentObject,"commentId","");

				commentModel.setUserAId(userAId);
				commentModel.setTargetId(targetId);
				commentModel.setType(type);
				commentModel.setUserBId(userBId);
				commentModel.setCommentType(commentType);
				commentModel.setContent(content);
				commentModel.setCreateDate(commentCreateDate);
				commentModel.setUserAName(userAName);
				commentModel.setUserBName(userBName);
				commentModel.setUserPic(comuserPic);
				commentModel.setCommentId(commentId);
				commentModels.add(commentModel);
			}
		}

		// As in the list parser, all values are strings, and missing keys take the "" fallback.
		shareCircleModel.setShareCircleId(shareCircleId);
		shareCircleModel.setShareCircleContent(shareCircleContent);
		shareCircleModel.setShareCircleAddress(shareCircleAddress);
		shareCircleModel.setShareCircleLat(shareCircleLat);
		shareCircleModel.setShareCircleLng(shareCircleLng);
		shareCircleModel.setCreateDate(createDate);
		shareCircleModel.setOrigin(origin);
		shareCircleModel.setOriginId(originId);
		shareCircleModel.setOriginUrl(originUrl);
		shareCircleModel.setOriginTitle(originTitle);
		shareCircleModel.setIsPraise(isPraise);
		shareCircleModel.setPraiseTotal(praiseTotal);
		shareCircleModel.setCommentTotal(commentTotal);
		shareCircleModel.setUserId(userId);
		shareCircleModel.setTrueName(trueName);
		shareCircleModel.setUserPic(userPic);
		shareCircleModel.setCommentTotal(commentTotal);
		shareCircleModel.setPraiseModels(praiseModels);
		shareCircleModel.setCommentModels(commentModels);
		shareCircleModel.setAttachModels(attachModels);

		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		// The single post travels in the response's commobj slot, not in a list.
		info.setCommobj(shareCircleModel);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0);
		return info;
	}

	/**
	 * 分享圈消息列表
	 * @param pageSize  分页参数。每页行数
	 * @param pageNo    查询第几页
     */
	public NetListResponse<ShareCircleModel> circleMessageList(String pageSize, String pageNo) throws Exception {
		NetListResponse<ShareCircleModel> response;
		String command = "/ponews/getlist.do?";
		super.initParament(command);
		responesString = "";

		// Message listing sends paging values but no createBy filter, unlike sharecircleList.
		request.setParameter("userId", Constants.userInfo.getUserId());
		request.setParameter("pageSize", pageSize);
		request.setParameter("pageNo", pageNo);
		response = circleMessageListRes(request.callServiceDirect());
		return response;
	}

	/**
	 * Message items reuse ShareCircleModel but fill only the message fields; post fields such as
	 * content, location and the three nested lists are not set by this parser.
	 */
	private NetListResponse<ShareCircleModel> circleMessageListRes(String response) throws JSONException {
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring(1);
		}
		List<ShareCircleModel> shareCircleModels = new ArrayList<>();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");
		JSONUtil.getValue(json, "totalCount", "");
		JSONUtil.getValue(json, "itemCount", "");
		String itemList = JSONUtil.getValue(json,"itemList","");
		if (itemList.length()>0){
			JSONArray array = new JSONArray(itemList);
			// Messages keep the server's order, and each element must be a JSON object or the cast
			// throws.
			for (int i=0;i<array.length();i++){
				JSONObject object = (JSONObject) array.get(i);
				ShareCircleModel shareCircleModel = new ShareCircleModel();
				String poNewsId = JSONUtil.getValue(object,"poNewsId","");
				String type = JSONUtil.getValue(object,"type","");
				String commentContent = JSONUtil.getValue(object,"commentContent","");
				String userCPic = JSONUtil.getValue(object,"userCPic","");
				String userName = JSONUtil.getValue(object,"userName","");
				String createDate = JSONUtil.getValue(object,"createDate","");
				String shareUrl = JSONUtil.getValue(object,"shareUrl","");
				String shareId = JSONUtil.getValue(object,"shareId","");

				shareCircleModel.setPoNewsId(poNewsId);
				shareCircleModel.setType(type);
				shareCircleModel.setCommentContent(commentContent);
				shareCircleModel.setUserCPic(userCPic);
				shareCircleModel.setUserName(userName);
				shareCircleModel.setCreateDate(createDate);
				shareCircleModel.setShareUrl(shareUrl);
				// The server's shareId key is stored in shareCircleId, the same field the post
				// parsers fill, and is the value sharecircleDetail takes as its id.
				shareCircleModel.setShareCircleId(shareId);

				shareCircleModels.add(shareCircleModel);
			}
		}
		NetListResponse<ShareCircleModel> info = new NetListResponse<>();
		info.setCause(cause);
		info.setList(shareCircleModels);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0);
		return info;
	}

	/**
	 * 删除分享圈消息
	 * @param poNewsId 消息ID；type不为"2"时作为createBy提交
	 * @param type 为"2"时按消息ID删除
     */
	public BaseNetResponse delCircleMessage(String poNewsId,String type) throws Exception {
		BaseNetResponse response;
		String command = "/ponews/del.do?";
		super.initParament(command);
		responesString = "";

		// equals is called on type, so a null type throws NullPointerException. For example ("15",
		// "2") sends poNewsId=15 and createBy=0, while ("15", "1") sends poNewsId=0 and
		// createBy=15; exactly one of the two is the given id and the other is "0".
		if (type.equals("2")){
			request.setParameter("poNewsId", poNewsId);
			request.setParameter("createBy", "0");
		}else {
			request.setParameter("poNewsId", "0");
			request.setParameter("createBy", poNewsId);
		}
		request.setParameter("userId", Constants.userInfo.getUserId());

		response = delCircleMessageRes(request.callServiceDirect());
		return response;
	}

	/**
	 * Deletion replies carry no payload, so only result and message are read.
	 */
	private  BaseNetResponse delCircleMessageRes(String response) throws JSONException {
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring(1);
		}
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject object = new JSONObject(response);
		String result = JSONUtil.getValue(object, "result", "-1");
		String cause = JSONUtil.getValue(object, "message", "");

		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0);
		return info;
	}

	/**
	 * 添加修改分享圈
	 * @param shareCircleContent 内容
	 * @param shareCircleAddress 地址
	 * @param shareCircleLat 纬度
	 * @param shareCircleLng 经度
	 * @param attachments    附件
     */
	public BaseNetResponse addCircle(String shareCircleContent, String shareCircleAddress,
									 String shareCircleLat, String shareCircleLng,
									 String attachments)
			throws Exception {
		BaseNetResponse response;
		String command = "/sharecircle/addorupd.do?";
		// A local NetRequest hides the inherited request field, so initParament is not called here
		// and domain and method path are set directly.
		NetRequest request = new NetRequest();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);

		List<NameValuePair> nameValuePairs = new ArrayList<>();
		// A new random UUID is sent as sessionId on each call, so no two calls share one.
		nameValuePairs.add(new BasicNameValuePair("sessionId", UUID.randomUUID().toString()));
		nameValuePairs.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("shareCircleContent", shareCircleContent));
		nameValuePairs.add(new BasicNameValuePair("shareCircleAddress", shareCircleAddress));
		nameValuePairs.add(new BasicNameValuePair("shareCircleLat", shareCircleLat));
		nameValuePairs.add(new BasicNameValuePair("shareCircleLng", shareCircleLng));
		// The origin fields are fixed here rather than taken from the caller: origin "1", originId
		// "0", and empty originUrl and originTitle.
		nameValuePairs.add(new BasicNameValuePair("origin", "1"));
		nameValuePairs.add(new BasicNameValuePair("originId", "0"));
		nameValuePairs.add(new BasicNameValuePair("originUrl", ""));
		nameValuePairs.add(new BasicNameValuePair("originTitle", ""));
		// attachments is sent as one string exactly as the caller built it; no encoding or check
		// is done here.
		nameValuePairs.add(new BasicNameValuePair("attachments", attachments));
		// The parameters go to callServiceDirect as a name/value list rather than through
		// setParameter calls.
		response = addMomentRes(request.callServiceDirect(nameValuePairs));
		return response;
	}

	/**
	 * Only result and message are read from the reply; nothing else from it reaches the caller.
	 */
	private  BaseNetResponse addMomentRes(String response) throws JSONException {
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring(1);
		}

		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject json = new JSONObject(response);
		String result = JSONUtil.getValue(json, "result", "-1");
		String cause = JSONUtil.getValue(json, "message", "");
		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0);
		return info;
	}

	/**
	 * 删除分享圈
	 *
	 * @param shareCircleId 分享圈ID
	 */
	public BaseNetResponse delSharecircle(String shareCircleId) throws Exception  {
		BaseNetResponse response;
		String command = "/sharecircle/del.do?";
		super.initParament(command);
		responesString = "";
		request.setParameter("userId", Constants.userInfo.getUserId());
		// Deleting a post sends the user id and the post id only.
		request.setParameter("shareCircleId", shareCircleId);
		response = delSharecircleRes(request.callServiceDirect());
		return response;
	}

	private  BaseNetResponse delSharecircleRes(String response) throws JSONException {
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring(1);
		}
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject object = new JSONObject(response);
		String result = JSONUtil.getValue(object, "result", "-1");
		String cause = JSONUtil.getValue(object, "message", "");

		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0);
		return info;
	}


	/**
	 * 获取分享圈消息提醒数
	 */
	public BaseNetResponse getRemind() throws Exception {
		BaseNetResponse response;
		String command = "/ponews/getRemind.do?";
		super.initParament(command);
		responesString = "";
		request.setParameter("userId", Constants.userInfo.getUserId());
		// The reminder call needs only the current user id.
		response = getRemindRes(request.callServiceDirect());
		return response;
	}

	private  BaseNetResponse getRemindRes(String response) throws JSONException {
		if (response != null && response.startsWith("\ufeff")) {
			response = response.substring(1);
		}

		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
		JSONObject object = new JSONObject(response);
		String result = JSONUtil.getValue(object, "result", "-1");
		String cause = JSONUtil.getValue(object, "message", "");
		// The count stays a string, with "" passed as the fallback, and travels in commstr1;
		// callers convert it if they need a number.
		String poNewsCount = JSONUtil.getValue(object, "poNewsCount", "");
		BaseNetResponse info = new BaseNetResponse();
		info.setCause(cause);
		info.setCommstr1(poNewsCount);
		info.setErrorType(Integer.parseInt(result));
		info.setSuccess(Integer.parseInt(result) == 0);
		return info;
	}
}
