/*
 * Shows the fixed user service agreement text in the shared text layout; nothing is loaded, so
 * changing the terms means editing the string here.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;

/**
 * 服务条款
 */
public class ServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as AboutActivity, but the text keeps the layout's own alignment because
		// gravity is not changed here.
		setContentView(R.layout.textactivity);
		((TextView) findViewById(R.id.title)).setText("服务条款");
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.content)).setText("用户服务协议\n\n"
				+ "一、用户注册本应用时须提供真实、准确的个人信息，并对账号和密码的安全负责。\n"
				+ "二、用户发布的内容应遵守国家法律法规，不得发布违法、侵权或虚假信息。\n"
				+ "三、本应用依法保护用户的个人信息，未经用户同意不向第三方披露，法律另有规定的除外。\n"
				+ "四、用户违反本协议的，本应用有权删除相关内容、暂停或终止其账号的使用。\n"
				+ "五、本协议的修改将在应用内公布，用户继续使用即视为接受修改后的协议。");
	}
}
