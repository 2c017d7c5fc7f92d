/*
 * Shows the app name and its installed version name in the shared text layout, centred, with a
 * back button that closes the screen.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textactivity);
		((TextView) findViewById(R.id.title)).setText("关于我们");
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Stays empty if the package lookup throws, so the screen still shows the label, just with
		// no number after it.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView content = (TextView) findViewById(R.id.content);
		content.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
		content.setText(getString(R.string.app_name) + "\n\n版本号：" + version);
	}
}
