/*
 * Inherits all of its behaviour from the Umeng social library's WXCallbackActivity and adds
 * nothing of its own.
 */
package com.zalmedor.XINSHOW.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
