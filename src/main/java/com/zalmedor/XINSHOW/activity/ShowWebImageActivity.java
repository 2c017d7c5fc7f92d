/*
 * Shows the image from the "image" intent extra through BitmapUtils with memory and disk caching
 * on, and closes when the root layout is tapped.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmedor.XINSHOW.R;
import com.lidroid.xutils.BitmapUtils;

public class ShowWebImageActivity extends BaseActivity {
	private BitmapUtils mBitmapUtils;
	private ImageView content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showwebimageactivity);
		mBitmapUtils = new BitmapUtils(mContext);
		mBitmapUtils.configMemoryCacheEnabled(true);
		mBitmapUtils.configDiskCacheEnabled(true);
		content=(ImageView) findViewById(R.id.content);
		mBitmapUtils.display(content,getIntent().getStringExtra("image"));
		LinearLayout all=(LinearLayout) findViewById(R.id.all);
		// The whole layout acts as a close button, so a tap anywhere on the screen finishes it.
		all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
