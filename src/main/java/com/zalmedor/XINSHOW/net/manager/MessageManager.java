/*
 * Fetches one page of the current user's messages and turns the JSON reply into a NetListResponse
 * of MessageModel items. activismList prepares the inherited request, adds paging and filter
 * parameters, and passes the raw reply to activismListRes. That parser strips a byte-order mark,
 * reads result, message and the item array, and builds one model per array entry. The user id
 * comes from the shared Constants.userInfo, so it must be set before the first call.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.util.Log;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.model.MessageModel;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager extends BaseManager {
    private final static String TAG = MessageManager.class.getSimpleName();
    public MessageManager() {

    }

    /**
     * 收件箱列表
     */
    public NetListResponse<MessageModel> activismList(String pageSize, String pageNo, String relationType) throws Exception {
        String command = "/message/getlist.do?";
        super.initParament(command);
        request.setParameter("userId", Constants.userInfo.getUserId());
        // type is always the fixed text "1"; pageSize and pageNo are passed on as given, and
        // sessionId is a fresh random UUID on every call.
        request.setParameter("type", "1");
        request.setParameter("pageSize", pageSize);
        request.setParameter("pageNo", pageNo);
        request.setParameter("relationType", relationType);
        request.setParameter("sessionId", UUID.randomUUID().toString());
        NetListResponse<MessageModel> response = activismListRes(request.callServiceDirect());
        return response;
    }
    private NetListResponse<MessageModel> activismListRes(String res) throws JSONException {
        String response = res;
        // 去掉 BOM 头
        if(response != null && response.startsWith("\ufeff")){
            response = response.substring(1);
        }

        List<MessageModel> activismModels= new ArrayList<MessageModel>();
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject obj = new JSONObject(response);
        String result = JSONUtil.getValue(obj, "result", "-1");
        String message = JSONUtil.getValue(obj, "message", "");
        // totalCount and itemCount are only logged; neither is put into the returned response.
        String totalCount = JSONUtil.getValue(obj,"totalCount","");
        String itemCount = JSONUtil.getValue(obj,"itemCount","");
        // itemList is taken as text and parsed again below as a JSONArray; its empty default skips
        // the loop, giving an empty list while result and message are still returned.
        String itemList = JSONUtil.getValue(obj,"itemList","");
        Log.e("tttt", "response ========= result="+result );
        Log.e(TAG, "response ========= message="+message );
        Log.e(TAG, "response ========= totalCount="+totalCount );
        Log.e(TAG, "response ========= itemCount="+itemCount );
        if (itemList.length() > 0) {
            JSONArray jsonArray = new JSONArray(itemList);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry is cast to JSONObject, so an element of another type throws
                // ClassCastException; an array of three objects yields three models in the same
                // order.
                JSONObject jsonInfo = (JSONObject) jsonArray.get(i);
                MessageModel activismModel = new MessageModel();
                String userId = JSONUtil.getValue(jsonInfo, "userId", "");
                String subject = JSONUtil.getValue(jsonInfo, "subject", "");
                String content = JSONUtil.getValue(jsonInfo, "content", "");
                String readFlag = JSONUtil.getValue(jsonInfo, "readFlag", "");
                String status = JSONUtil.getValue(jsonInfo, "status", "");
                String relationType = JSONUtil.getValue(jsonInfo, "relationType", "");
                String relationId = JSONUtil.getValue(jsonInfo, "relationId", "");
                String readDate = JSONUtil.getValue(jsonInfo, "readDate", "");
                String createDate = JSONUtil.getValue(jsonInfo, "createDate", "");
                activismModel.setUserId(userId);
                activismModel.setSubject(subject);
                activismModel.setContent(content);
                activismModel.setReadFlag(readFlag);
                activismModel.setStatus(status);
                activismModel.setRelationType(relationType);
                activismModel.setRelationId(relationId);
                activismModel.setReadDate(readDate);
                activismModel.setCreateDate(createDate);
                activismModels.add(activismModel);
            }

        }
        NetListResponse<MessageModel> info= new NetListResponse<MessageModel>();
        info.setCause(message);
        info.setList(activismModels);
        // As in the other parsers, errorType is the parsed result and success is true only for 0;
        // a non-numeric result throws NumberFormatException.
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result) == 0);
        return info;
    }

}
