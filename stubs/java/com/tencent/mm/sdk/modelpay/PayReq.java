// Stand-in for the WeChat SDK's PayReq (billing stand-in: nothing is paid).
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign, extData;
}
