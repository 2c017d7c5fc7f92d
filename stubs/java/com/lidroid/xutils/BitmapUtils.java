// Stand-in for xUtils' BitmapUtils: hands on to Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {
    /**
     * UIL's builder starts with memory and disk caching off, so nothing is cached until
     * configured; xUtils caches both by default.
     */
    private final DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();

    public BitmapUtils(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    public void configMemoryCacheEnabled(boolean enabled) {
        options.cacheInMemory(enabled);
    }

    public void configDiskCacheEnabled(boolean enabled) {
        options.cacheOnDisk(enabled);
    }

    public void configDefaultLoadingImage(int resId) {
        options.showImageOnLoading(resId);
    }

    public void configDefaultLoadFailedImage(int resId) {
        options.showImageOnFail(resId);
    }

    public void display(ImageView view, String uri) {
        ImageLoader.getInstance().displayImage(uri, view, options.build());
    }
}
