/*
 * Calls the server's party-organisation endpoints for listing, detail, member listing, joining and
 * leaving, and turns each JSON reply into a response object. Each public method passes an endpoint
 * path to initParament, sets query parameters on the inherited request, runs callServiceDirect,
 * and hands the raw reply text to its private parser. Every parser strips a leading byte order
 * mark, logs the reply, and maps the integer result field to errorType and success, where only 0
 * counts as success. All calls on one instance go through the same inherited request object.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.util.Log;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.model.MemberModel;
import com.zalmedor.XINSHOW.model.PartyModel;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartyManager extends BaseManager {

    private static final String TAG = PartyManager.class.getSimpleName();
    private String responesString;

    /**
     * @description<b>获取党团组织列表
     */
    public NetListResponse<PartyModel> partyList(String userId,
                                                 String pageSize,
                                                 String pageNo,
                                                 String partyMassesType) throws Exception {
        String command = "/partymasses/getlist.do?";
        super.initParament(command);
        responesString = "";
        // Unlike the other public methods, the user id comes from the caller instead of
        // Constants.userInfo, so this call does not depend on that static user record. pageSize
        // and pageNo are passed on as strings without any check.
        request.setParameter("userId", userId);
        request.setParameter("pageSize", pageSize);
        request.setParameter("pageNo", pageNo);
        request.setParameter("partyMassesType", partyMassesType);
        // callServiceDirect returns the raw reply text. A malformed reply raises JSONException
        // from the parser, and a non-numeric result raises NumberFormatException; both reach the
        // caller through throws Exception.
        NetListResponse<PartyModel> response = partyListRes(request.callServiceDirect());
        return response;
    }

    /**
     * 解析党组织报文
     */
    private NetListResponse<PartyModel> partyListRes(String response) throws JSONException {
        // A leading U+FEFF byte order mark would stop JSONObject from parsing, because the text
        // must begin with '{'; removing one character is enough since only a single mark is
        // checked.
        if (response != null && response.startsWith("\ufeff")) {
            response = response.substring(1);
        }
        List<PartyModel> partyMassesModels = new ArrayList<>();

        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        // When the reply has no result key the default "-1" is used, so the call is reported as
        // failed with errorType -1 and is not treated as success.
        String result = JSONUtil.getValue(json, "result", "-1");
        String cause = JSONUtil.getValue(json, "message", "");
        String totalCount = JSONUtil.getValue(json, "totalCount", "");
        String itemCount = JSONUtil.getValue(json, "itemCount", "");
        // itemList is read back as a string and parsed a second time as a JSONArray. A missing or
        // empty itemList skips the loop and yields an empty list, while success is still decided
        // only by result.
        String itemList = JSONUtil.getValue(json, "itemList", "");
        if (itemList.length() > 0) {
            JSONArray array = new JSONArray(itemList);
            for (int i = 0; i < array.length(); i++) {
                // Each array element must be a JSON object; any other element type throws
                // ClassCastException and aborts the whole parse.
                JSONObject object = (JSONObject) array.get(i);
                // Every field is copied as a string, and a key missing from an item becomes "" and
                // not null.
                PartyModel partyMassesModel = new PartyModel();
                String partyName = JSONUtil.getValue(object, "partyName", "");
                String partyOrder = JSONUtil.getValue(object, "partyOrder", "");
                String parentId = JSONUtil.getValue(object, "parentId", "");
                String status = JSONUtil.getValue(object, "status", "");
                String createDate = JSONUtil.getValue(object, "createDate", "");
                String partyCode = JSONUtil.getValue(object, "partyCode", "");
                String remark = JSONUtil.getValue(object, "remark", "");
                String description = JSONUtil.getValue(object, "description", "");
                String picurl = JSONUtil.getValue(object, "picurl", "");
                String isIn = JSONUtil.getValue(object, "isIn", "");
                String partyMassesId = JSONUtil.getValue(object, "partyMassesId", "");
                String studentCount = JSONUtil.getValue(object, "studentCount", "");

                partyMassesModel.setPartyName(partyName);
                partyMassesModel.setPartyOrder(partyOrder);
                partyMassesModel.setParentId(parentId);
                partyMassesModel.setStatus(status);
                partyMassesModel.setCreateDate(createDate);
                partyMassesModel.setPartyCode(partyCode);
                partyMassesModel.setRemark(remark);
                partyMassesModel.setDescription(description);
                partyMassesModel.setPicurl(picurl);
                partyMassesModel.setIsIn(isIn);
                partyMassesModel.setPartyMassesId(partyMassesId);
                partyMassesModel.setStudentCount(studentCount);

                partyMassesModels.add(partyMassesModel);
            }
        }

        NetListResponse<PartyModel> info = new NetListResponse<PartyModel>();
        info.setCause(cause);
        info.setList(partyMassesModels);
        // Worked values: result "0" gives errorType 0 and success true, "3" gives errorType 3 and
        // success false, and a missing result gives -1 and success false.
        int resultList = Integer.parseInt(result);
        info.setErrorType(resultList);
        if (resultList == 0) {
            info.setSuccess(true);
        } else {
            info.setSuccess(false);
        }
        return info;
    }

    /**
     * @description<b>获取党团组织详情
     */
    public BaseNetResponse partyDetail(String partyMassesId) throws Exception {
        String command = "/partymasses/getpartymasses.do?";
        super.initParament(command);
        responesString = "";
        // Reads the user id from the static Constants.userInfo, which must already be set, or this
        // line throws NullPointerException before any request is sent.
        request.setParameter("userId", Constants.userInfo.getUserId());
        request.setParameter("partyMassesId", partyMassesId);
        BaseNetResponse response = partyDetailRes(request.callServiceDirect());
        return response;
    }

    /**
     * 解析党团组织报文
     */
    private BaseNetResponse partyDetailRes(String response) throws JSONException {
        if (response != null && response.startsWith("\ufeff")) {
            response = response.substring(1);
        }

        PartyModel partyMassesModel = new PartyModel();
        List<MemberModel> partyMemberModels = new ArrayList<>();

        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        String result = JSONUtil.getValue(json, "result", "-1");
        String cause = JSONUtil.getValue(json, "message", "");

        // In the detail reply the organisation's fields sit at the top level of the JSON, next to
        // result and message, and are not nested under their own key.
        String partyMassesId = JSONUtil.getValue(json, "partyMassesId", "");
        String partyName = JSONUtil.getValue(json, "partyName", "");
        String partyOrder = JSONUtil.getValue(json, "partyOrder", "");
        String parentId = JSONUtil.getValue(json, "parentId", "");
        String status = JSONUtil.getValue(json, "status", "");
        String createDate = JSONUtil.getValue(json, "createDate", "");
        String partyCode = JSONUtil.getValue(json, "partyCode", "");
        String remark = JSONUtil.getValue(json, "remark", "");
        String description = JSONUtil.getValue(json, "description", "");
        String picurl = JSONUtil.getValue(json, "picurl", "");
        String isIn = JSONUtil.getValue(json, "isIn", "");
        // partyQr is read only here; the list parser does not copy it.
        String partyQr = JSONUtil.getValue(json, "partyQr", "");
        String totalCount = JSONUtil.getValue(json, "totalCount", "");
        String itemCount = JSONUtil.getValue(json, "itemCount", "");

        // The detail reply embeds its members in itemList. Each member yields four fields, and
        // createDate is not read, unlike in partyMemberListRes.
        String itemList = JSONUtil.getValue(json, "itemList", "");
        if (itemList.length() > 0) {
            JSONArray array = new JSONArray(itemList);
            for (int i = 0; i < array.length(); i++) {
                MemberModel partyMemberModel = new MemberModel();
                JSONObject object = (JSONObject) array.get(i);
                String partyMassesUserId = JSONUtil.getValue(object, "partyMassesUserId", "");
                String userId = JSONUtil.getValue(object, "userId", "");
                String userName = JSONUtil.getValue(object, "userName", "");
                String userPic = JSONUtil.getValue(object, "userPic", "");

                partyMemberModel.setPartyMassesUserId(partyMassesUserId);
                partyMemberModel.setUserId(userId);
                partyMemberModel.setUserName(userName);
                partyMemberModel.setUserPic(userPic);

                partyMemberModels.add(partyMemberModel);
            }
        }

        partyMassesModel.setPartyMassesId(partyMassesId);
        partyMassesModel.setPartyName(partyName);
        partyMassesModel.setPartyOrder(partyOrder);
        partyMassesModel.setParentId(parentId);
        partyMassesModel.setStatus(status);
        partyMassesModel.setCreateDate(createDate);
        partyMassesModel.setPartyCode(partyCode);
        partyMassesModel.setRemark(remark);
        partyMassesModel.setDescription(description);
        partyMassesModel.setPicurl(picurl);
        partyMassesModel.setIsIn(isIn);
        partyMassesModel.setPartyQr(partyQr);
        // itemCount is stored on the model, while totalCount is returned separately through
        // commstr1 below.
        partyMassesModel.setItemCount(itemCount);
        partyMassesModel.setPartyMemberModels(partyMemberModels);

        BaseNetResponse info = new BaseNetResponse();
        info.setCommstr1(totalCount);
        info.setCause(cause);
        // The filled PartyModel, with its member list attached, is the payload callers get back
        // through commobj; cause and the success flag still describe the call itself.
        info.setCommobj(partyMassesModel);
        int resultList = Integer.parseInt(result);
        info.setErrorType(resultList);
        if (resultList == 0) {
            info.setSuccess(true);
        } else {
            info.setSuccess(false);
        }

        return info;
    }

    /**
     * @description<b>获取党组织成员列表
     */
    public NetListResponse<MemberModel> partyMemberList(String pageSize,
                                                        String pageNo,
                                                        String partyMassesId) throws Exception {
        String command = "/partymasses/getuserlist.do?";
        super.initParament(command);
        responesString = "";
        // Same user-id source as partyDetail, so Constants.userInfo must be set. Paging is passed
        // through unchanged together with the organisation id.
        request.setParameter("userId", Constants.userInfo.getUserId());
        request.setParameter("pageSize", pageSize);
        request.setParameter("pageNo", pageNo);
        request.setParameter("partyMassesId", partyMassesId);
        NetListResponse<MemberModel> response = partyMemberListRes(request.callServiceDirect());
        return response;
    }

    /**
     * 解析党组织成员报文
     */
    private NetListResponse<MemberModel> partyMemberListRes(String response) throws JSONException {
        if (response != null && response.startsWith("\ufeff")) {
            response = response.substring(1);
        }
        List<MemberModel> partyMemberModels = new ArrayList<>();

        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        String result = JSONUtil.getValue(json, "result", "-1");
        String cause = JSONUtil.getValue(json, "message", "");
        String totalCount = JSONUtil.getValue(json, "totalCount", "");
        String itemCount = JSONUtil.getValue(json, "itemCount", "");
        String itemList = JSONUtil.getValue(json, "itemList", "");
        if (itemList.length() > 0) {
            JSONArray array = new JSONArray(itemList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);

                MemberModel partyMemberModel = new MemberModel();
                String partyMassesUserId = JSONUtil.getValue(object, "partyMassesUserId", "");
                String userId = JSONUtil.getValue(object, "userId", "");
                String userName = JSONUtil.getValue(object, "userName", "");
                String userPic = JSONUtil.getValue(object, "userPic", "");
                // Members from this endpoint also carry createDate, which the embedded member list
                // of the detail reply does not fill in.
                String createDate = JSONUtil.getValue(object, "createDate", "");

                partyMemberModel.setPartyMassesUserId(partyMassesUserId);
                partyMemberModel.setUserId(userId);
                partyMemberModel.setUserName(userName);
                partyMemberModel.setUserPic(userPic);
                partyMemberModel.setCreateDate(createDate);

                partyMemberModels.add(partyMemberModel);
            }
        }

        NetListResponse<MemberModel> info = new NetListResponse<>();
        info.setCause(cause);
        // The list is set even when it is empty, so callers receive an empty list and never null.
        info.setList(partyMemberModels);
        int resultList = Integer.parseInt(result);
        info.setErrorType(resultList);
        if (resultList == 0) {
            info.setSuccess(true);
        } else {
            info.setSuccess(false);
        }
        return info;
    }

    /**
     * @description<b>加入党组织
     */
    public BaseNetResponse addParty(String partyMassesId) throws Exception {
        // Joining sends only the current user id and the organisation id, and the reply parser
        // reads nothing but result and message.
        String command = "/partymasses/joinpartymasses.do?";
        super.initParament(command);
        responesString = "";
        request.setParameter("userId", Constants.userInfo.getUserId());
        request.setParameter("partyMassesId", partyMassesId);
        BaseNetResponse response = addPartyRes(request.callServiceDirect());
        return response;
    }

    /**
     * 解析加入党组织报文
     */
    private BaseNetResponse addPartyRes(String response) throws JSONException {
        if (response != null && response.startsWith("\ufeff")) {
            response = response.substring(1);
        }

        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        String result = JSONUtil.getValue(json, "result", "-1");
        String cause = JSONUtil.getValue(json, "message", "");

        BaseNetResponse info = new BaseNetResponse();
        info.setCause(cause);
        // Only the status is returned here; the organisation's new state has to be fetched again,
        // for example through partyDetail.
        int resultList = Integer.parseInt(result);
        info.setErrorType(resultList);
        if (resultList == 0) {
            info.setSuccess(true);
        } else {
            info.setSuccess(false);
        }
        return info;
    }

    /**
     * @description<b>退出党组织
     */
    public BaseNetResponse outParty(String partyMassesId) throws Exception {
        // Same parameters and reply handling as addParty; only the endpoint path differs.
        String command = "/partymasses/exitpartymasses.do?";
        super.initParament(command);
        responesString = "";
        request.setParameter("userId", Constants.userInfo.getUserId());
        request.setParameter("partyMassesId", partyMassesId);
        BaseNetResponse response = outPartyRes(request.callServiceDirect());
        return response;
    }

    /**
     * 解析退出党组织报文
     */
    private BaseNetResponse outPartyRes(String response) throws JSONException {
        if (response != null && response.startsWith("\ufeff")) {
            response = response.substring(1);
        }

        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        String result = JSONUtil.getValue(json, "result", "-1");
        String cause = JSONUtil.getValue(json, "message", "");

        BaseNetResponse info = new BaseNetResponse();
        info.setCause(cause);
        // As in the other parsers, a missing result gives -1 and a failure, and text that is not a
        // number throws NumberFormatException.
        int resultList = Integer.parseInt(result);
        info.setErrorType(resultList);
        if (resultList == 0) {
            info.setSuccess(true);
        } else {
            info.setSuccess(false);
        }
        return info;
    }
}
