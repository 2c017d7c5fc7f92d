/*
 * Shows one QR image under the "title" extra's heading. StringUtil.getFullUrl turns the
 * server-relative path into a full address, and the shared image loader fetches the image into the
 * view.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.utils.StringUtil;

/**
 * Shows the QR image at the server path in the "QRcode" extra.
 */
public class QRcodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcodeactivity);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageLoader.getInstance().displayImage(StringUtil.getFullUrl(getIntent().getStringExtra("QRcode")),
				(ImageView) findViewById(R.id.qrcode));
	}
}
