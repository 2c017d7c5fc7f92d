// Stand-in for the Umeng social SDK's WXCallbackActivity (WeChat callback screen).
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
