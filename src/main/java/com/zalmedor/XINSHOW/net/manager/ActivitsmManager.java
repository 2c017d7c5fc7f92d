/*
 * Client calls for activities and notices. Each public method sends one request, then passes the
 * reply text straight to a private parser with the same name plus Res. That parser turns the JSON
 * into a BaseNetResponse or a NetListResponse. Six methods fill the inherited request field after
 * initParament. addMoment, buildActivism and addNotice instead build their own NetRequest and send
 * name-value pairs carrying a fresh sessionId. Every request sends the current user's id from
 * Constants.userInfo, so that object must be set before any call. Bad JSON and non-numeric result
 * codes reach the caller as exceptions.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.util.Log;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.model.ActivismModel;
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
 * responesString is the only field of its own. Every method that uses the inherited request resets
 * it to empty before sending; nothing else reads it.
 */
public class ActivitsmManager extends BaseManager {
    /** TAG. */
    private static final String TAG = ActivitsmManager.class.getSimpleName();
    /** 返回字符串 */
    private String responesString;

    /**
     * 获取活动列表
     * @param type 活动类型
     * @param pageSize 每页显示多少条
     * @param pageNo 页码
     */
    public NetListResponse<ActivismModel> activismList(String type, String pageSize, String pageNo) throws Exception {
        String command = "/activity/getlist.do?";
        // initParament must run before the setParameter calls so the parameters land on the
        // request prepared for this command. Skipping it would send them with whatever the
        // inherited request held from the previous call.
        super.initParament(command);
        responesString = "";
        // Constants.userInfo is dereferenced directly, so calling this before user info is set
        // throws NullPointerException.
        request.setParameter("userId", Constants.userInfo.getUserId());
        request.setParameter("type", type);
        // pageSize and pageNo go out exactly as the caller passed them; no range or number check
        // happens here.
        request.setParameter("pageSize", pageSize);
        request.setParameter("pageNo", pageNo);
        // callServiceDirect returns the raw reply text, which is parsed at once. A parse failure
        // therefore surfaces from this call rather than later.
        NetListResponse<ActivismModel> response = activismListRes(request.callServiceDirect());
        return response;
    }

    /**
     * 获取活动列表返回数据解析
     */
    private NetListResponse<ActivismModel> activismListRes(String response) throws JSONException {
        // Strips a leading Unicode byte-order mark. The JSONObject constructor would otherwise
        // meet it before the opening brace and reject the text.
        if(response != null && response.startsWith("\ufeff")){
            response = response.substring(1);
        }

        // The list starts empty and is always returned, so a reply with no or empty itemList gives
        // callers an empty list, not null.
        List<ActivismModel> activismModels = new ArrayList<ActivismModel>();

        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        // Text that is not a JSON object throws JSONException, which propagates out of
        // activismList.
        JSONObject json = new JSONObject(response);
        // Result is fetched with "-1" as the fallback. If that fallback comes back, the response
        // below gets errorType -1 and success false.
        String result = JSONUtil.getValue(json, "result", "-1");
        String cause = JSONUtil.getValue(json, "message", "");
        String totalCount = JSONUtil.getValue(json, "totalCount", "");
        String itemCount = JSONUtil.getValue(json, "itemCount", "");
        String itemList = JSONUtil.getValue(json, "itemList", "");
        // An empty itemList string skips array parsing entirely, so new JSONArray is never given
        // "".
        if(itemList.length()>0){
            JSONArray array = new JSONArray(itemList);
            for (int i = 0; i < array.length(); i++) {
                // Each element must be a JSON object. Any other element type throws
                // ClassCastException and aborts the whole list.
                JSONObject object = (JSONObject)array.get(i);
                ActivismModel activismModel = new ActivismModel();
                // Every item field is read as a string with "" as the fallback, and copied
                // unchanged into the model.
                String activityId = JSONUtil.getValue(object, "activityId", "");
                String activityTitle = JSONUtil.getValue(object, "activityTitle", "");
                String activityAddress = JSONUtil.getValue(object, "activityAddress", "");
                String userCount = JSONUtil.getValue(object, "userCount", "");

                String startDate = JSONUtil.getValue(object, "startDate", "");
                String endDate = JSONUtil.getValue(object, "endDate", "");
                String deadlineDate = JSONUtil.getValue(object, "deadlineDate", "");

                String activityPic = JSONUtil.getValue(object, "activityPic", "");
                String userName = JSONUtil.getValue(object, "userName", "");
                String userPic = JSONUtil.getValue(object, "userPic", "");
                String userAccount = JSONUtil.getValue(object, "userAccount", "");
                String isIn = JSONUtil.getValue(object, "isIn", "");
                String nowCount = JSONUtil.getValue(object, "nowCount", "");

                activismModel.setActivityId(activityId);
                activismModel.setActivityTitle(activityTitle);
                activismModel.setActivityAddress(activityAddress);
                activismModel.setUserCount(userCount);
                activismModel.setStartDate(startDate);
                activismModel.setEndDate(endDate);
                activismModel.setDeadlineDate(deadlineDate);
                activismModel.setActivityPic(activityPic);
                activismModel.setUserName(userName);
                activismModel.setUserPic(userPic);
                activismModel.setUserAccount(userAccount);
                activismModel.setIsIn(isIn);
                activismModel.setNowCount(nowCount);

                // Models are appended in array order, so list positions match the server's order
                // for this page.
                activismModels.add(activismModel);
            }
        }

        NetListResponse<ActivismModel> info = new NetListResponse<ActivismModel>();
        info.setCause(cause);
        info.setList(activismModels);
        // The numeric code becomes errorType. For example, result "0" gives errorType 0 and
        // success true, while "3" gives errorType 3 and success false. Non-numeric text makes
        // Integer.parseInt throw NumberFormatException.
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result)==0?true:false);
        return info;
    }

    /**
     * 获取活动详情
     * @param activityId 活动ID
     */
    public BaseNetResponse activismDetail(String activityId) throws Exception {
        String command = "/activity/todetail.do?";
        // Same preparation order as activismList: initParament with the detail command first, then
        // userId and activityId.
        super.initParament(command);
        responesString = "";
        request.setParameter("userId", Constants.userInfo.getUserId());
        request.setParameter("activityId", activityId);
        BaseNetResponse response = activismDetailRes(request.callServiceDirect());
        return response;
    }

    /**
     * 获取活动详情返回数据解析
     */
    private BaseNetResponse activismDetailRes(String response) throws JSONException {
        if(response != null && response.startsWith("\ufeff")){
            response = response.substring(1);
        }
        List<MemberModel> memberModels = new ArrayList<MemberModel>();
        // A single model collects the whole detail reply. Its fields sit at the top level of the
        // JSON object, next to result and message, not in a nested object.
        ActivismModel activismModel = new ActivismModel();
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        String result = JSONUtil.getValue(json, "result", "-1");
        String cause = JSONUtil.getValue(json, "message", "");

        String activityId = JSONUtil.getValue(json, "activityId", "");
        String dataInfo = JSONUtil.getValue(json, "dataInfo", "");
        String activityTitle = JSONUtil.getValue(json, "activityTitle", "");
        String activityContent = JSONUtil.getValue(json, "activityContent", "");
        String activityAddress = JSONUtil.getValue(json, "activityAddress", "");
        String userId = JSONUtil.getValue(json, "userId", "");
        String userName = JSONUtil.getValue(json, "userName", "");
        String userPic = JSONUtil.getValue(json, "userPic", "");
        String activityLng = JSONUtil.getValue(json, "activityLng", "");
        String activityLat = JSONUtil.getValue(json, "activityLat", "");
        String userCount = JSONUtil.getValue(json, "userCount", "");
        String startDate = JSONUtil.getValue(json, "startDate", "");
        String endDate = JSONUtil.getValue(json, "endDate", "");
        String deadlineDate = JSONUtil.getValue(json, "deadlineDate", "");
        String remark = JSONUtil.getValue(json, "remark", "");
        String activityFee = JSONUtil.getValue(json, "activityFee", "");
        String userAccounts = JSONUtil.getValue(json, "userAccounts", "");
        String isIn = JSONUtil.getValue(json, "isIn", "");
        String reason = JSONUtil.getValue(json, "reason", "");
        String activityPic = JSONUtil.getValue(json, "activityPic", "");
        // Keys must match the reply spelling exactly. This one is read as momentsUserNames, while
        // the count below is read as momentUserCount.
        String momentUserNames = JSONUtil.getValue(json, "momentsUserNames", "");
        String momentUserCount = JSONUtil.getValue(json, "momentUserCount", "");
        String createDate = JSONUtil.getValue(json, "createDate", "");
        String totalCount = JSONUtil.getValue(json, "totalCount", "");
        String itemCount = JSONUtil.getValue(json, "itemCount", "");
        String groupCode = JSONUtil.getValue(json, "groupCode", "");
        String itemList = JSONUtil.getValue(json, "itemList", "");

        // itemList holds the activity's members. When it is empty the member list stays empty but
        // is still attached to the model below.
        if(itemList.length()>0){
            JSONArray array = new JSONArray(itemList);
            for (int i = 0; i < array.length(); i++) {
                MemberModel memberModel = new MemberModel();
                // A non-object element throws ClassCastException, which fails the whole detail
                // call.
                JSONObject object = (JSONObject)array.get(i);
                String inDate = JSONUtil.getValue(object, "inDate", "");
                String userid = JSONUtil.getValue(object, "userId", "");
                String userpic = JSONUtil.getValue(object, "userPic", "");
                String username = JSONUtil.getValue(object, "userName", "");
                // The member's inDate value is stored through setCreateDate.
                memberModel.setCreateDate(inDate);
                memberModel.setUserId(userid);
                memberModel.setUserPic(userpic);
                memberModel.setUserName(username);
                memberModels.add(memberModel);
            }
        }
        activismModel.setActivityId(activityId);
        activismModel.setDataInfo(dataInfo);
        activismModel.setActivityTitle(activityTitle);
        activismModel.setActivityContent(activityContent);
        activismModel.setActivityAddress(activityAddress);
        activismModel.setUserId(userId);
        activismModel.setUserName(userName);
        activismModel.setUserPic(userPic);
        activismModel.setActivityLng(activityLng);
        activismModel.setActivityLat(activityLat);
        activismModel.setUserCount(userCount);
        activismModel.setStartDate(startDate);
        activismModel.setEndDate(endDate);
        activismModel.setDeadlineDate(deadlineDate);
        activismModel.setRemark(remark);
        activismModel.setActivityFee(activityFee);
        activismModel.setUserAccounts(userAccounts);
        activismModel.setIsIn(isIn);
        activismModel.setReason(reason);
        activismModel.setActivityPic(activityPic);
        activismModel.setMomentUserNames(momentUserNames);
        activismModel.setMomentUserCount(momentUserCount);
        activismModel.setCreateDate(createDate);
        activismModel.setTotalCount(totalCount);
        activismModel.setGroupCode(groupCode);
        // The member list is attached by reference after the loop, so it already holds every
        // parsed member.
        activismModel.setMemberModels(memberModels);

        BaseNetResponse info = new BaseNetResponse();
        info.setCause(cause);
        // The parsed activity travels to callers in commobj. success and errorType are set from
        // result exactly as in the list parser.
        info.setCommobj(activismModel);
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result)==0?true:false);
        return info;
    }

    /**
     * 获取活动人员列表
     * @param activityId 活动id
     * @param pageSize 每页大小
     * @param pageNo 页码
     */
    public NetListResponse<MemberModel> activismMemberList(String activityId, String pageSize, String pageNo) throws Exception {
        String command = "/activity/userlist.do?";
        // Same initParament-then-parameters order. Paging values again pass through unchanged.
        super.initParament(command);
        responesString = "";
        request.setParameter("userId", Constants.userInfo.getUserId());
        request.setParameter("activityId", activityId);
        request.setParameter("pageSize", pageSize);
        request.setParameter("pageNo", pageNo);
        NetListResponse<MemberModel> response = activismMemberListRes(request.callServiceDirect());
        return response;
    }

    /**
     * 获取活动人员列表返回数据解析
     */
    private NetListResponse<MemberModel> activismMemberListRes(String response) throws JSONException {
        if(response != null && response.startsWith("\ufeff")){
            response = response.substring(1);
        }
        // Returned even when itemList is empty, so callers always get a list.
        List<MemberModel> memberModels = new ArrayList<MemberModel>();
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        String result = JSONUtil.getValue(json, "result", "-1");
        String cause = JSONUtil.getValue(json, "message", "");
        String totalCount = JSONUtil.getValue(json, "totalCount", "");
        String itemCount = JSONUtil.getValue(json, "itemCount", "");
        String itemList = JSONUtil.getValue(json, "itemList", "");
        if(itemList.length()>0){
            JSONArray array = new JSONArray(itemList);
            for (int i = 0; i < array.length(); i++) {
                // Each element must be a JSON object or the cast throws ClassCastException.
                JSONObject object = (JSONObject)array.get(i);
                MemberModel memberModel = new MemberModel();
                String activityId = JSONUtil.getValue(object, "activityId", "");
                String inDate = JSONUtil.getValue(object, "inDate", "");
                String userId = JSONUtil.getValue(object, "userId", "");
                String userPic = JSONUtil.getValue(object, "userPic", "");
                String userName = JSONUtil.getValue(object, "userName", "");
                memberModel.setUserName(userName);
                // The member's inDate value is stored through setAddDate.
                memberModel.setAddDate(inDate);
                memberModel.setUserPic(userPic);
                memberModel.setUserId(userId);
                memberModels.add(memberModel);
            }
        }
        NetListResponse<MemberModel> info = new NetListResponse<MemberModel>();
        info.setCause(cause);
        info.setList(memberModels);
        // The result text must be an integer; "0" marks success and any other number is kept as
        // errorType.
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result)==0?true:false);
        return info;
    }

    /**
     * 加入活动
     * @param activityId 活动Id
     */
    public BaseNetResponse addActivism(String activityId) throws Exception {
        String command = "/activity/joinactivity.do?";
        // Only userId and activityId are sent for a join, after initParament prepares the request.
        super.initParament(command);
        responesString = "";
        request.setParameter("userId", Constants.userInfo.getUserId());
        request.setParameter("activityId", activityId);
        BaseNetResponse response = addActivismRes(request.callServiceDirect());
        return response;
    }

    /**
     * 加入活动返回数据解析
     */
    private BaseNetResponse addActivismRes(String response) throws JSONException {
        if(response != null && response.startsWith("\ufeff")){
            response = response.substring(1);
        }
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        // Only result and message are read, so the response carries no payload beyond cause,
        // errorType and success.
        String result = JSONUtil.getValue(json, "result", "-1");
        String cause = JSONUtil.getValue(json, "message", "");
        BaseNetResponse info = new BaseNetResponse();
        info.setCause(cause);
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result)==0?true:false);
        return info;
    }

    /**
     * 退出活动
     * @param activityId 活动ID
     * @param reason 原因
     * @param status 状态
     */
    public BaseNetResponse outActivism(String activityId, String reason, String status) throws Exception {
        String command = "/activity/upduser.do?";
        // Sends status and reason alongside activityId. Both are forwarded as given, with no check
        // on their values here.
        super.initParament(command);
        responesString = "";
        request.setParameter("userId", Constants.userInfo.getUserId());
        request.setParameter("activityId", activityId);
        request.setParameter("status", status);
        request.setParameter("reason", reason);
        BaseNetResponse response = outActivismRes(request.callServiceDirect());
        return response;
    }

    /**
     * 退出活动返回数据解析
     */
    private BaseNetResponse outActivismRes(String response) throws JSONException {
        if(response != null && response.startsWith("\ufeff")){
            response = response.substring(1);
        }
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        // A reply with no usable result relies on the "-1" fallback and yields success false.
        String result = JSONUtil.getValue(json, "result", "-1");
        String cause = JSONUtil.getValue(json, "message", "");
        BaseNetResponse info = new BaseNetResponse();
        info.setCause(cause);
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result)==0?true:false);
        return info;
    }

    /**
     * 发布活动动态
     * @param activityId 活动ID
     * @param momentsInfo 动态内容
     * @param momentsPics 动态图片
     * @param isShare 是否分享
     */
    public BaseNetResponse addMoment(String activityId, String momentsInfo, String momentsPics, String isShare) throws Exception {
        String command = "/activity/addMoment.do?";

        // This local NetRequest shadows the inherited request field, so initParament is not called
        // and the shared request is left untouched.
        NetRequest request = new NetRequest();
        request.setDomain(Constants.domain);
        request.setApiMethod(command);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // A new random UUID is sent as sessionId on every call, so no two calls share one.
        nameValuePairs.add(new BasicNameValuePair("sessionId", UUID.randomUUID().toString()));
        nameValuePairs.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
        nameValuePairs.add(new BasicNameValuePair("activityId", activityId));
        nameValuePairs.add(new BasicNameValuePair("momentsInfo", momentsInfo));
        nameValuePairs.add(new BasicNameValuePair("momentsPics", momentsPics));
        nameValuePairs.add(new BasicNameValuePair("isShare", isShare));
        // This overload of callServiceDirect takes the name-value pairs as the request parameters
        // instead of values set on the request object.
        BaseNetResponse response = addMomentRes(request.callServiceDirect(nameValuePairs));
        return response;
    }

    /**
     * 发布活动动态返回数据解析
     */
    private BaseNetResponse addMomentRes(String response) throws JSONException {
        if(response != null && response.startsWith("\ufeff")){
            response = response.substring(1);
        }
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        // Only result and message matter. For example, result "0" gives success true with
        // errorType 0.
        String result = JSONUtil.getValue(json, "result", "-1");
        String cause = JSONUtil.getValue(json, "message", "");
        BaseNetResponse info = new BaseNetResponse();
        info.setCause(cause);
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result)==0?true:false);
        return info;
    }

    /**
     * 添加活动
     * @param dataInfo 活动数据
     */
    public BaseNetResponse buildActivism(String dataInfo) throws Exception {
        String command = "/activity/addorupd.do?";

        NetRequest request = new NetRequest();
        request.setDomain(Constants.domain);
        request.setApiMethod(command);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("sessionId", UUID.randomUUID().toString()));
        nameValuePairs.add(new BasicNameValuePair("userId",Constants.userInfo.getUserId()));
        nameValuePairs.add(new BasicNameValuePair("dataInfo", dataInfo));
        // activityId is always sent as "0" by this method; the caller cannot choose it.
        nameValuePairs.add(new BasicNameValuePair("activityId", "0"));
        // dataInfo is forwarded as a single opaque string; its contents are neither built nor
        // checked here.
        BaseNetResponse response = buildActivismRes(request.callServiceDirect(nameValuePairs));
        return response;
    }

    /**
     * 添加活动返回数据解析
     */
    private BaseNetResponse buildActivismRes(String response) throws JSONException {
        if(response != null && response.startsWith("\ufeff")){
            response = response.substring(1);
        }
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        String result = JSONUtil.getValue(json, "result", "-1");
        String cause = JSONUtil.getValue(json, "message", "");
        BaseNetResponse info = new BaseNetResponse();
        info.setCause(cause);
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result)==0?true:false);
        return info;
    }

    /**
     * 添加通知
     * @param subject 主题
     * @param content 内容
     * @param userAccounts 发送人账号
     * @param noticePic 附加图片
     */
    public BaseNetResponse addNotice(String subject, String content, String userAccounts, String noticePic) throws Exception {
        String command = "/notice/add.do?";

        // Uses its own NetRequest on Constants.domain, as addMoment does, leaving the inherited
        // request unchanged.
        NetRequest request = new NetRequest();
        request.setDomain(Constants.domain);
        request.setApiMethod(command);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("sessionId", UUID.randomUUID().toString()));
        nameValuePairs.add(new BasicNameValuePair("userId", Constants.userInfo.getUserId()));
        nameValuePairs.add(new BasicNameValuePair("subject", subject));
        nameValuePairs.add(new BasicNameValuePair("content", content));
        // userAccounts is sent as one string exactly as the caller built it.
        nameValuePairs.add(new BasicNameValuePair("userAccounts", userAccounts));
        nameValuePairs.add(new BasicNameValuePair("noticePic", noticePic));
        BaseNetResponse response = addNoticeRes(request.callServiceDirect(nameValuePairs));
        return response;
    }

    /**
     * 添加通知返回数据解析
     */
    private BaseNetResponse addNoticeRes(String response) throws JSONException {
        if(response != null && response.startsWith("\ufeff")){
            response = response.substring(1);
        }
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        String result = JSONUtil.getValue(json, "result", "-1");
        String cause = JSONUtil.getValue(json, "message", "");
        BaseNetResponse info = new BaseNetResponse();
        info.setCause(cause);
        // Integer.parseInt throws NumberFormatException on non-numeric result text, and that
        // reaches the caller of addNotice.
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result)==0?true:false);
        return info;
    }

    /**
     * 删除指定活动
     * @param activityId 活动Id
     */
    public BaseNetResponse delActivism(String activityId) throws Exception {
        String command = "/activity/del.do?";
        // Deletion uses the inherited request: initParament with the delete command, then userId
        // and activityId.
        super.initParament(command);
        responesString = "";
        request.setParameter("userId", Constants.userInfo.getUserId());
        request.setParameter("activityId", activityId);
        BaseNetResponse response = delActivismRes(request.callServiceDirect());
        return response;
    }

    /**
     * 删除指定活动返回数据解析
     */
    private BaseNetResponse delActivismRes(String response) throws JSONException {
        if(response != null && response.startsWith("\ufeff")){
            response = response.substring(1);
        }
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        String result = JSONUtil.getValue(json, "result", "-1");
        String cause = JSONUtil.getValue(json, "message", "");
        BaseNetResponse info = new BaseNetResponse();
        info.setCause(cause);
        // errorType keeps the server's numeric code, and success is true only when it equals 0.
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result)==0?true:false);
        return info;
    }
}
