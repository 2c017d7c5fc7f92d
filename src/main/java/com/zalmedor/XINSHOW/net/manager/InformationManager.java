/*
 * Client for the notice, dictionary, message and score endpoints. Each public method calls
 * initParament with a path on the inherited request, adds parameters including the current user's
 * id, calls the service synchronously and parses the JSON reply. Every reply goes through toJson,
 * which drops a leading byte-order mark and logs the text, and then through baseRes, which copies
 * the result code and message. List replies also turn each itemList element into a model. Because
 * request is a shared field, initParament must come before any setParameter in a call.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.util.Log;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.model.InformationModel;
import com.zalmedor.XINSHOW.model.StudyModel;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知、新闻、支部简介、学习（/notice/...），学习分类与分享地址（/dict/...），消息数与积分。
 */
public class InformationManager extends BaseManager {

    private static final String TAG = InformationManager.class.getSimpleName();

    /**
     * 资讯列表
     * @param type 1通知 2新闻 3支部简介 4学习
     * @param isTop "1"只要置顶的
     */
    public NetListResponse<InformationModel> informationList(String type, String pageSize, String pageNo, String isTop) throws Exception {
        // Sends userId, type, pageSize, pageNo and isTop to /notice/getlist.do and parses the
        // items as notices.
        initList(type, pageSize, pageNo, isTop);
        return informationListRes(request.callServiceDirect());
    }

    /**
     * 我发布的通知
     */
    public NetListResponse<InformationModel> myNoticeList(String pageSize, String pageNo) throws Exception {
        // Type is fixed to "1" and isTop to "0"; createBy carries the current user's id in
        // addition to the usual userId.
        initList("1", pageSize, pageNo, "0");
        request.setParameter("createBy", Constants.userInfo.getUserId());
        return informationListRes(request.callServiceDirect());
    }

    /**
     * 某学习分类下的学习列表，labelId "0"为全部
     */
    public NetListResponse<InformationModel> LearnList(String labelId, String isTop) throws Exception {
        // Type is fixed to "4" and both paging values to "0"; labelId narrows the list to one
        // study category.
        initList("4", "0", "0", isTop);
        request.setParameter("labelId", labelId);
        return informationListRes(request.callServiceDirect());
    }

    /**
     * 查看详情（阅读数加一）
     */
    public NetListResponse<InformationModel> Detail(String noticeId, String type) throws Exception {
        // Uses its own path but the same list parser, so callers read the notice from the returned
        // list, which is empty if itemList is absent.
        super.initParament("/notice/getnotice.do?");
        request.setParameter("userId", Constants.userInfo.getUserId());
        request.setParameter("noticeId", noticeId);
        request.setParameter("type", type);
        return informationListRes(request.callServiceDirect());
    }

    public BaseNetResponse delNotice(String noticeId) throws Exception {
        super.initParament("/notice/del.do?");
        request.setParameter("userId", Constants.userInfo.getUserId());
        request.setParameter("noticeId", noticeId);
        // Only the result code and message are read from this reply.
        return baseRes(new BaseNetResponse(), toJson(request.callServiceDirect()));
    }

    /**
     * 学习分类
     */
    public NetListResponse<StudyModel> StudyList() throws Exception {
        // Both dictionary calls share dictList and differ only in the dictType sent: "learn" here,
        // "share" in shareTask.
        return dictList("learn");
    }

    /**
     * 推荐好友的下载地址，在name里
     */
    public NetListResponse<StudyModel> shareTask() throws Exception {
        return dictList("share");
    }

    /**
     * 未读消息数，放在commstr1
     */
    public BaseNetResponse MessageTask() throws Exception {
        super.initParament("/message/getRemind.do?");
        request.setParameter("userId", Constants.userInfo.getUserId());
        // Parsed once so the same object feeds both baseRes and the messageCount lookup.
        JSONObject json = toJson(request.callServiceDirect());
        BaseNetResponse info = baseRes(new BaseNetResponse(), json);
        // messageCount is read with an empty-string default and stored as text, not parsed into a
        // number.
        info.setCommstr1(JSONUtil.getValue(json, "messageCount", ""));
        return info;
    }

    /**
     * 当前积分，放在commstr2
     */
    public BaseNetResponse setIntegral() throws Exception {
        super.initParament("/user/getScore.do?");
        request.setParameter("userId", Constants.userInfo.getUserId());
        JSONObject json = toJson(request.callServiceDirect());
        BaseNetResponse info = baseRes(new BaseNetResponse(), json);
        // score goes into commstr2 while MessageTask uses commstr1, so the two counter calls fill
        // different slots of the same response type.
        info.setCommstr2(JSONUtil.getValue(json, "score", ""));
        return info;
    }

    /**
     * Shared setup for the three notice-list calls; callers add extra parameters such as createBy
     * or labelId after this and before callServiceDirect.
     */
    private void initList(String type, String pageSize, String pageNo, String isTop) {
        super.initParament("/notice/getlist.do?");
        request.setParameter("userId", Constants.userInfo.getUserId());
        request.setParameter("type", type);
        request.setParameter("pageSize", pageSize);
        request.setParameter("pageNo", pageNo);
        request.setParameter("isTop", isTop);
    }

    private NetListResponse<StudyModel> dictList(String dictType) throws Exception {
        super.initParament("/dict/getlist.do?");
        request.setParameter("userId", Constants.userInfo.getUserId());
        request.setParameter("dictType", dictType);
        JSONObject json = toJson(request.callServiceDirect());
        List<StudyModel> list = new ArrayList<StudyModel>();
        // itemList is read as a string with "[]" as the default, so a reply without it gives an
        // empty list instead of an exception; a malformed array still throws JSONException.
        JSONArray array = new JSONArray(JSONUtil.getValue(json, "itemList", "[]"));
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            StudyModel model = new StudyModel();
            model.setDictId(JSONUtil.getValue(object, "dictId", ""));
            model.setName(JSONUtil.getValue(object, "name", ""));
            list.add(model);
        }
        // A failure reply with no itemList still comes back as a response with success false and
        // an empty list.
        NetListResponse<StudyModel> info = baseRes(new NetListResponse<StudyModel>(), json);
        info.setList(list);
        return info;
    }

    private NetListResponse<InformationModel> informationListRes(String response) throws JSONException {
        JSONObject json = toJson(response);
        List<InformationModel> list = new ArrayList<InformationModel>();
        JSONArray array = new JSONArray(JSONUtil.getValue(json, "itemList", "[]"));
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            InformationModel model = new InformationModel();
            model.setNoticeId(JSONUtil.getValue(object, "noticeId", ""));
            model.setSubject(JSONUtil.getValue(object, "subject", ""));
            model.setSummary(JSONUtil.getValue(object, "summary", ""));
            model.setContent(JSONUtil.getValue(object, "content", ""));
            // Only the first comma-separated picture is kept; for example, "a.jpg,b.jpg" becomes
            // "a.jpg", and an empty value stays empty because split returns one empty element.
            model.setNoticePic(JSONUtil.getValue(object, "noticePic", "").split(",")[0]);
            model.setNoticeUrl(JSONUtil.getValue(object, "noticeUrl", ""));
            model.setIsTop(JSONUtil.getValue(object, "isTop", ""));
            model.setReadnum(JSONUtil.getValue(object, "readnum", ""));
            model.setUserName(JSONUtil.getValue(object, "userName", ""));
            model.setCreateDate(JSONUtil.getValue(object, "createDate", ""));
            list.add(model);
        }
        NetListResponse<InformationModel> info = baseRes(new NetListResponse<InformationModel>(), json);
        info.setList(list);
        return info;
    }

    private JSONObject toJson(String response) throws JSONException {
        // A leading UTF-8 byte-order mark would make JSONObject reject the text, so it is dropped
        // first.
        if (response != null && response.startsWith("\ufeff")) {
            response = response.substring(1);
        }
        // Logging happens before parsing, so a parse failure still leaves the received text in the
        // log.
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        return new JSONObject(response);
    }

    private <T extends BaseNetResponse> T baseRes(T info, JSONObject json) {
        // A missing result becomes "-1", giving errorType -1 and success false; only 0 counts as
        // success, and a non-integer result makes Integer.parseInt throw NumberFormatException.
        String result = JSONUtil.getValue(json, "result", "-1");
        info.setCause(JSONUtil.getValue(json, "message", ""));
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result) == 0);
        // Returns the same instance it was given, so a NetListResponse passed in keeps its type
        // for setList.
        return info;
    }
}
