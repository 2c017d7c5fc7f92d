/*
 * Builds party-fee requests for the logged-in user and parses the JSON replies. Each public method
 * puts the user id from Constants.userInfo, a fixed sessionId and its own arguments on the
 * inherited request, then passes the text returned by callServiceDirect to a matching parser. Two
 * methods fetch paged fee lists. Two create payment orders, one with the fields for an Alipay
 * payment and one with those for a WeChat payment. One method creates a fee record and returns its
 * feeId. Every parser treats result 0 as success, copies message into cause and copies the raw
 * result into errorType.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.util.Log;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.model.DiscoveryPayfeeModel;
import com.zalmedor.XINSHOW.model.PayModel;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryPayfeeManager extends BaseManager {

	private static final String TAG = DiscoveryPayfeeManager.class.getSimpleName();
	private String responesString;

	/**
	 * Sends the user id with paging values given as strings. The type argument is not sent.
	 */
	public NetListResponse<DiscoveryPayfeeModel> payfeeList(String type, String pageSize, String pageNo)
			throws Exception {
		String command = "/partymasses/getPartyFeeList.do?";
		super.initParament(command);
		responesString = "";
			request.setParameter("userId", Constants.userInfo.getUserId());
			request.setParameter("pageSize", pageSize);
			request.setParameter("pageNo", pageNo);
			request.setParameter("sessionId", "00000000");

		// The reply is read by haspayfeeListRes, whose logic matches payfeeListRes line for line,
		// so both fee-list endpoints yield the same DiscoveryPayfeeModel fields.
		return haspayfeeListRes(request.callServiceDirect());
	}

	/**
	 * Turns a fee-list reply into a NetListResponse whose list holds one model per element of
	 * itemList. An absent or empty itemList gives an empty list rather than null.
	 */
	private NetListResponse<DiscoveryPayfeeModel> payfeeListRes(String responesString)
			throws JSONException {
		if (responesString != null && responesString.startsWith("\uFEFF")) {
			responesString = responesString.substring(1);
		}

		List<DiscoveryPayfeeModel> payfeeModels = new ArrayList<DiscoveryPayfeeModel>();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(responesString));

		JSONObject mJSONObject = new JSONObject(responesString);
		String status = JSONUtil.getValue(mJSONObject, "result", "-1");
		String msg = JSONUtil.getValue(mJSONObject, "message", "");
			String s_totalCount = JSONUtil.getValue(mJSONObject, "totalCount", "");
			String s_itemCount = JSONUtil.getValue(mJSONObject, "itemCount", "");
		String s_itemList = JSONUtil.getValue(mJSONObject, "itemList", "");
		// itemList comes back as a string and is parsed again as a JSONArray. The length check
		// skips that parse when the key is missing and the fallback is empty.
		if (s_itemList.length() > 0) {
			JSONArray jsonarr = new JSONArray(s_itemList);
			for (int i = 0; i < jsonarr.length(); i++) {
				// Each element must be a JSON object, or this cast throws ClassCastException.
				// Missing fields inside an element become empty strings.
				JSONObject mobj = (JSONObject) jsonarr.get(i);
				DiscoveryPayfeeModel payfeeModel = new DiscoveryPayfeeModel();
				String s_feeId = JSONUtil.getValue(mobj, "feeId", "");
				String s_feeTitle = JSONUtil.getValue(mobj, "feeTitle", "");
				String s_userName = JSONUtil.getValue(mobj, "userName", "");
				String s_userPhone = JSONUtil.getValue(mobj, "userPhone", "");
				String s_monthPrice = JSONUtil.getValue(mobj, "monthPrice", "");
				String s_totalPrice = JSONUtil.getValue(mobj, "totalPrice", "");
				String s_createDate = JSONUtil.getValue(mobj, "createDate", "");
				
					String s_payFlag = JSONUtil.getValue(mobj, "payFlag", "");
					String s_payType = JSONUtil.getValue(mobj, "payType", "");
				
				payfeeModel.setfeeId(s_feeId);
				payfeeModel.setfeeTitle(s_feeTitle);
				payfeeModel.setUserName(s_userName);
				payfeeModel.setUserPhone(s_userPhone);
				payfeeModel.setMonthPrice(s_monthPrice);
				payfeeModel.setTotalPrice(s_totalPrice);
				payfeeModel.setPayFlag(s_payFlag);
				payfeeModel.setPayType(s_payType);
				payfeeModel.setCreateDate(s_createDate);

				payfeeModels.add(payfeeModel);
			}
		}

		NetListResponse<DiscoveryPayfeeModel> res = new NetListResponse<DiscoveryPayfeeModel>();

		res.setCause(msg);
		res.setList(payfeeModels);
		res.setErrorType(Integer.parseInt(status));
		// A result of 0 marks success. With the "-1" fallback, a reply without result gives
		// errorType -1 and success false. Non-numeric text throws NumberFormatException.
		res.setSuccess(Integer.parseInt(status)==0);

		return res;
	}
	

	/**
	 * Builds the same request shape as payfeeList but sends it to a different list command.
	 */
	public NetListResponse<DiscoveryPayfeeModel> haspayfeeList(String type, String pageSize, String pageNo)
			throws Exception {
		String command = "/partymasses/getPayFeeList.do?";
		super.initParament(command);
		responesString = "";
			request.setParameter("userId", Constants.userInfo.getUserId());
			request.setParameter("pageSize", pageSize);
			request.setParameter("pageNo", pageNo);
			request.setParameter("sessionId", "00000000");

		// This reply is read by payfeeListRes, the twin of the parser used above.
		return payfeeListRes(request.callServiceDirect());
	}

	private NetListResponse<DiscoveryPayfeeModel> haspayfeeListRes(String responesString)
			throws JSONException {
		if (responesString != null && responesString.startsWith("\uFEFF")) {
			responesString = responesString.substring(1);
		}

		List<DiscoveryPayfeeModel> payfeeModels = new ArrayList<DiscoveryPayfeeModel>();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(responesString));

		JSONObject mJSONObject = new JSONObject(responesString);
		String status = JSONUtil.getValue(mJSONObject, "result", "-1");
		String msg = JSONUtil.getValue(mJSONObject, "message", "");
			String s_totalCount = JSONUtil.getValue(mJSONObject, "totalCount", "");
			String s_itemCount = JSONUtil.getValue(mJSONObject, "itemCount", "");
		String s_itemList = JSONUtil.getValue(mJSONObject, "itemList", "");
		if (s_itemList.length() > 0) {
			JSONArray jsonarr = new JSONArray(s_itemList);
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject mobj = (JSONObject) jsonarr.get(i);
				DiscoveryPayfeeModel payfeeModel = new DiscoveryPayfeeModel();
				String s_feeId = JSONUtil.getValue(mobj, "feeId", "");
				String s_feeTitle = JSONUtil.getValue(mobj, "feeTitle", "");
				String s_userName = JSONUtil.getValue(mobj, "userName", "");
				String s_userPhone = JSONUtil.getValue(mobj, "userPhone", "");
				String s_monthPrice = JSONUtil.getValue(mobj, "monthPrice", "");
				String s_totalPrice = JSONUtil.getValue(mobj, "totalPrice", "");
				String s_createDate = JSONUtil.getValue(mobj, "createDate", "");
				
					String s_payFlag = JSONUtil.getValue(mobj, "payFlag", "");
					String s_payType = JSONUtil.getValue(mobj, "payType", "");
				
				payfeeModel.setfeeId(s_feeId);
				payfeeModel.setfeeTitle(s_feeTitle);
				payfeeModel.setUserName(s_userName);
				payfeeModel.setUserPhone(s_userPhone);
				payfeeModel.setMonthPrice(s_monthPrice);
				payfeeModel.setTotalPrice(s_totalPrice);
				payfeeModel.setPayFlag(s_payFlag);
				payfeeModel.setPayType(s_payType);
				payfeeModel.setCreateDate(s_createDate);

				payfeeModels.add(payfeeModel);
			}
		}

		NetListResponse<DiscoveryPayfeeModel> res = new NetListResponse<DiscoveryPayfeeModel>();

		res.setCause(msg);
		res.setList(payfeeModels);
		res.setErrorType(Integer.parseInt(status));
		res.setSuccess(Integer.parseInt(status)==0);

		return res;
	}
	
	/**
	 * Asks the server to create an Alipay order for feeId. The reply's order fields come back in
	 * the numbered commstr slots of the response.
	 */
	public BaseNetResponse alipayfee(String type, String feeId, String orderType)
			throws Exception {
		String command = "/alipay/saveorder.do?";
		super.initParament(command);
		responesString = "";
			request.setParameter("userId", Constants.userInfo.getUserId());
			request.setParameter("feeId", feeId);
			request.setParameter("orderType", orderType);
			// Both order commands send the same four parameters and differ only in the command
			// path.
			request.setParameter("sessionId", "00000000");

		return alipayfeeRes(request.callServiceDirect());
	}
	
	/**
	 * The reply's orderId, orderType and productDescription are read but not copied into the
	 * response.
	 */
	private BaseNetResponse alipayfeeRes(String responesString)
			throws JSONException {
		if (responesString != null && responesString.startsWith("\uFEFF")) {
			responesString = responesString.substring(1);
		}
		// the response carries a private key, so its content is not logged
		Log.i(TAG, "alipay order response received");

		JSONObject mJSONObject = new JSONObject(responesString);
		
		String status = JSONUtil.getValue(mJSONObject, "result", "-1");
		String msg = JSONUtil.getValue(mJSONObject, "message", "");
		String orderId = JSONUtil.getValue(mJSONObject, "orderId", "");
		String orderType = JSONUtil.getValue(mJSONObject, "orderType", "");
		String orderCode = JSONUtil.getValue(mJSONObject, "orderCode", "");
		String totalPrice = JSONUtil.getValue(mJSONObject, "totalPrice", "");
		String notifyUrl = JSONUtil.getValue(mJSONObject, "notifyUrl", "");
		String productName = JSONUtil.getValue(mJSONObject, "productName", "");
		String privateKey = JSONUtil.getValue(mJSONObject, "privateKey", "");
		String productDescription = JSONUtil.getValue(mJSONObject, "productDescription", "");
		

		BaseNetResponse res = new BaseNetResponse();
		// Slot layout for the caller: commstr1 holds orderCode, commstr2 totalPrice, commstr3
		// productName, commstr4 privateKey and commstr5 notifyUrl. Each slot is empty when its key
		// is absent.
		res.setCommstr1(orderCode);
		res.setCommstr2(totalPrice);
		res.setCommstr3(productName);
		res.setCommstr4(privateKey);
		res.setCommstr5(notifyUrl);
		res.setCause(msg);
		res.setErrorType(Integer.parseInt(status));
		res.setSuccess(Integer.parseInt(status) == 0);
		return res;
	}

	
	/**
	 * Asks the server to create a WeChat order for feeId. The signed payment fields come back
	 * inside a PayModel carried as commobj.
	 */
	public BaseNetResponse wxpayfee(String type, String feeId, String orderType)
			throws Exception {
		String command = "/wechat/saveorder.do?";
		super.initParament(command);
		responesString = "";
			request.setParameter("userId", Constants.userInfo.getUserId());
			request.setParameter("feeId", feeId);
			request.setParameter("orderType", orderType);
			request.setParameter("sessionId", "00000000");

		return wxpayfeeRes(request.callServiceDirect());
	}

	private BaseNetResponse wxpayfeeRes(String responesString)
			throws JSONException {
		if (responesString != null && responesString.startsWith("\uFEFF")) {
			responesString = responesString.substring(1);
		}
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(responesString));

		JSONObject mJSONObject = new JSONObject(responesString);
		
		String status = JSONUtil.getValue(mJSONObject, "result", "-1");
		String msg = JSONUtil.getValue(mJSONObject, "message", "");
		String sessionId = JSONUtil.getValue(mJSONObject, "sessionId", "");

		String partnerid = JSONUtil.getValue(mJSONObject, "partnerid", "");//<!-- 商户号 -->
		String prepayid  = JSONUtil.getValue(mJSONObject, "prepayid", "");//<!-- 预支付交易会话ID -->
		// The JSON key is "package", a reserved word in Java, so the value is held in a variable
		// named packages.
		String packages  = JSONUtil.getValue(mJSONObject, "package", "");//<!-- 扩展字段 -->
		String noncestr  = JSONUtil.getValue(mJSONObject, "noncestr", "");//<!-- 随机字符串 -->
		String timestamp = JSONUtil.getValue(mJSONObject, "timestamp", "");//<!-- 时间戳 -->
		String sign		 = JSONUtil.getValue(mJSONObject, "sign", "");//<!-- 签名 -->

		// The six WeChat fields are copied one by one into the model, each empty when its key is
		// missing from the reply.
		PayModel model = new PayModel();
		model.setNoncestr(noncestr);
		model.setPackages(packages);
		model.setPartnerid(partnerid);
		model.setPrepayid(prepayid);
		model.setSign(sign);
		model.setTimestamp(timestamp);
		
		BaseNetResponse res = new BaseNetResponse();
		res.setCommobj(model);
		res.setCause(msg);
		res.setErrorType(Integer.parseInt(status));
		res.setSuccess(Integer.parseInt(status) == 0);
		return res;
	}

	/**
	 * Creates a fee record for the given year and period. The amount is sent as totalPrice and
	 * feeRemark is always sent empty.
	 */
	public BaseNetResponse getfeeid(String feeYear, String startTime, String endTime, String amount)
			throws Exception {
		String command = "/partymasses/addPartyFee.do?";
		super.initParament(command);
		responesString = "";
		request.setParameter("userId", Constants.userInfo.getUserId());
		request.setParameter("sessionId", "00000000");
		request.setParameter("feeYear", feeYear);
		request.setParameter("startTime", startTime);
		request.setParameter("endTime", endTime);
		request.setParameter("totalPrice", amount);
		request.setParameter("feeRemark", "");

		return getfeeidRes(request.callServiceDirect());
	}

	/**
	 * Unlike the other parsers this one is public, so a caller can also parse a reply text it
	 * already holds.
	 */
	public BaseNetResponse getfeeidRes(String responesString)
			throws JSONException {
		if (responesString != null && responesString.startsWith("\uFEFF")) {
			responesString = responesString.substring(1);
		}
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(responesString));

		JSONObject mJSONObject = new JSONObject(responesString);

		String status = JSONUtil.getValue(mJSONObject, "result", "-1");
		String msg = JSONUtil.getValue(mJSONObject, "message", "");

		String feeId = JSONUtil.getValue(mJSONObject, "feeId", "");

		// The new feeId is returned in a DiscoveryPayfeeModel set as commobj. All its other fields
		// stay unset.
		DiscoveryPayfeeModel model = new DiscoveryPayfeeModel();
		model.setfeeId(feeId);
		
		BaseNetResponse res = new BaseNetResponse();
		res.setCommobj(model);
		res.setCause(msg);
		res.setErrorType(Integer.parseInt(status));
		res.setSuccess(Integer.parseInt(status) == 0);
		return res;
	}

}
