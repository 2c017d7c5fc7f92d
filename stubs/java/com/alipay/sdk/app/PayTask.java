// Stand-in for the Alipay SDK's PayTask (billing stand-in: always answers not paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        return "resultStatus={6001};result={};memo={未支付}";
    }
}
