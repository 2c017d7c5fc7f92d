// Stand-in for the WeChat SDK's WXAPIFactory (billing stand-in: requests are kept, no payment happens).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            PayReq req;

            public boolean registerApp(String id) {
                return true;
            }

            public boolean sendReq(PayReq req) {
                this.req = req;
                return true;
            }
        };
    }
}
