/*
 * Process start-up: the image loader gets its default configuration, then the IM helper is
 * initialised, so both are ready before any screen uses them.
 */
package com.zalmedor.XINSHOW;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class XinShowApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		DemoHelper.getInstance().init(this);
	}
}
