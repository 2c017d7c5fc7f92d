/*
 * Full-screen viewer that loads the image named by the "imgUrl" extra through xUtils BitmapUtils
 * with memory and disk caching. The back key sets result code 1 before finishing.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.zalmedor.XINSHOW.R;
import com.lidroid.xutils.BitmapUtils;

public class ShowPhotoImg extends Activity {
	private Context context;
	private String imgUrl="";
	private ImageView imgImageView;
	private BitmapUtils mBitmapUtils;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showphotoimg);
		context = this;
		mBitmapUtils = new BitmapUtils(context);
		mBitmapUtils.configMemoryCacheEnabled(true);
		mBitmapUtils.configDiskCacheEnabled(true);
		intent=getIntent();
		// With no extras, imgUrl keeps its initial value.
		if(intent.getExtras()!=null){
			imgUrl=intent.getStringExtra("imgUrl");
		}
		imgImageView=(ImageView) findViewById(R.id.show_img);
		mBitmapUtils.display(imgImageView, imgUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed by returning true; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
