// Stand-in for the WeChat SDK's IWXAPI (billing stand-in: nothing is paid).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
