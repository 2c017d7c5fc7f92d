/*
 * Fetches one page of votes for the current user. The type, paging and user id go to
 * /vote/getlist.do, and the reply has any leading byte-order mark dropped and is logged. Each
 * itemList element then becomes a VoteModel, and the result code and message fill the response.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.util.Log;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.model.VoteModel;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteManager extends BaseManager {

    private static final String TAG = VoteManager.class.getSimpleName();

    /**
     * 投票列表
     * @param type 2未投票 1已投票
     */
    public NetListResponse<VoteModel> activismList(String type, String pageSize, String pageNo) throws Exception {
        super.initParament("/vote/getlist.do?");
        // The id is read from Constants.userInfo, so a user must be set before this call.
        request.setParameter("userId", Constants.userInfo.getUserId());
        request.setParameter("type", type);
        request.setParameter("pageSize", pageSize);
        request.setParameter("pageNo", pageNo);
        String response = request.callServiceDirect();
        // Drops a leading byte-order mark, which JSONObject would otherwise reject.
        if (response != null && response.startsWith("\ufeff")) {
            response = response.substring(1);
        }
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        String result = JSONUtil.getValue(json, "result", "-1");
        List<VoteModel> list = new ArrayList<VoteModel>();
        // A missing itemList falls back to "[]" and gives an empty list.
        JSONArray array = new JSONArray(JSONUtil.getValue(json, "itemList", "[]"));
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            VoteModel model = new VoteModel();
            model.setVoteId(JSONUtil.getValue(object, "voteId", ""));
            model.setVoteTitle(JSONUtil.getValue(object, "voteTitle", ""));
            model.setUserId(JSONUtil.getValue(object, "userId", ""));
            model.setFlag(JSONUtil.getValue(object, "flag", ""));
            model.setCreateDate(JSONUtil.getValue(object, "createDate", ""));
            list.add(model);
        }
        NetListResponse<VoteModel> info = new NetListResponse<VoteModel>();
        info.setCause(JSONUtil.getValue(json, "message", ""));
        info.setList(list);
        // A missing result means -1 and failure; a non-integer result throws
        // NumberFormatException.
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result) == 0);
        return info;
    }
}
