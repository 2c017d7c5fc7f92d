/*
 * Broadcast receiver that acts only while the helper reports a logged-in user: it picks one of two
 * toast texts by the "type" extra, then writes a debug log line.
 */
package com.zalmedor.XINSHOW.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.util.EMLog;
import com.zalmedor.XINSHOW.DemoHelper;
import com.zalmedor.XINSHOW.utils.ToastUtils;

/**
 * 来电监听，已登录时按通话类型弹出提示。
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // When no one is logged in, it returns before any toast or log.
        if (!DemoHelper.getInstance().isLoggedIn())
            return;
        intent.getStringExtra("from");
        String type = intent.getStringExtra("type");

        // Any value other than "video", including a missing extra (null), takes the second branch.
        if ("video".equals(type)) {
            ToastUtils.show(context, "语音的萨达的萨达");
        } else {
            ToastUtils.show(context, "声音的萨达萨达");
        }

        EMLog.d("CallReceiver", "app received a incoming call");
    }
}
