/*
 * Shows a list of images, or one picture, as a full-screen, swipeable and zoomable gallery inside
 * a popup window. The constructor stores the list, picture, start index and type, then initView
 * builds a pager whose adapter creates one PhotoView per page and loads its image through a shared
 * BitmapUtils cache. A tap on a photo closes the popup. A long press offers a single save item,
 * which either downloads the image URL to a file or, for type "2", writes a bundled drawable to
 * disk. Callers construct the window and then call showAtBottom to display it.
 */
package com.zalmedor.XINSHOW.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.model.AttachModel;
import com.zalmedor.XINSHOW.utils.AppUtil;
import com.zalmedor.XINSHOW.utils.DepthPageTransformer;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the popup's dismiss listener in initView.
 */
public class PopWindow implements OnDismissListener, OnClickListener {
    private PopupWindow popupWindow;
    private BitmapUtils bitmapUtil;
    private Context mContext;
    private SamplePagerAdapter mSamplePagerAdapter;
    /**
     * Index of the page shown first; initView reads it, so it must be set before initView runs.
     */
    private int position;
    /**
     * When pic is empty, this chooses the source: "0" and "1" load the list item's URL, and "2"
     * shows a bundled drawable.
     */
    private String type;
    /**
     * When non-empty, this overrides the list, so every page shows and saves this one picture.
     */
    private String pic;
    private List<AttachModel> datas = new ArrayList<AttachModel>();

    public PopWindow(Context mContext, List<AttachModel> datas, String pic, int position, String type) {
        this.mContext = mContext;
        View view = LayoutInflater.from(mContext).inflate(R.layout.health_image, null);
        // FILL_PARENT is the older name of MATCH_PARENT, so the popup covers the whole window.
        popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // One cache instance is shared by every page; memory and disk caching let pages that were
        // already loaded reuse their bitmaps.
        bitmapUtil = new BitmapUtils(mContext);
        bitmapUtil.configMemoryCacheEnabled(true);
        bitmapUtil.configDiskCacheEnabled(true);
        this.datas = datas;
        this.position = position;
        this.type = type;
        this.pic = pic;
        // Runs last because initView reads position, and the adapter later reads datas, type and
        // pic.
        initView(view);
    }

    private void initView(View view) {
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
        // Color 0 is fully transparent, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(this);
        final HackyViewPager viewPager = new HackyViewPager(mContext);
        LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.slider_ll);
        mLayout.addView(viewPager);
        mSamplePagerAdapter = new SamplePagerAdapter();
        viewPager.setAdapter(mSamplePagerAdapter);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        // Must follow setAdapter, because the pager has no pages to select until the adapter is
        // set.
        viewPager.setCurrentItem(position);
        // Swallows the finger-up of a near-stationary touch so the pager does not act on it, while
        // real swipes pass through.
        viewPager.setOnTouchListener(new OnTouchListener() {
            float oldX = 0;
            float newX = 0;
            float sens = 5;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        newX = event.getX();
                        // Example: down at x=100 and up at x=103 gives a distance of 3, which is
                        // under 5, so the event is consumed; an up at x=120 gives 20, resets both
                        // values and lets the pager handle it.
                        if (Math.abs(oldX - newX) < sens) {
                            return true;
                        } else {
                            oldX = 0;
                            newX = 0;
                            return false;
                        }
                    case MotionEvent.ACTION_DOWN:
                        oldX = event.getX();
                        return false;
                }
                return false;
            }
        });
        // Setting a listener makes the layout clickable, so taps on it are consumed and do
        // nothing.
        mLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });
    }

    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list counts as one page, and that page is filled from pic when pic is
            // non-empty.
            return datas == null ? 1 : datas.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // The parameter position shadows the field, so every lookup below, including those in
            // the listeners, uses this page's index.
            final PhotoView photoView = new PhotoView(container.getContext());
            // Zoom is capped at four times the base scale.
            photoView.setMaxScale(4.0f);
            if (StringUtil.isNotEmpty(pic)) {
                bitmapUtil.display(photoView, StringUtil.getFullUrl(pic));
            } else {
                // Any type other than these three leaves the view without an image.
                if (type.equals("0")) {
                    bitmapUtil.display(photoView, StringUtil.getFullUrl(datas.get(position).getUrl()));
                } else if (type.equals("1")) {
                    bitmapUtil.display(photoView, StringUtil.getFullUrl(datas.get(position).getUrl()));
                } else if (type.equals("2")) {
                    photoView.setImageResource(R.drawable.xiangqingtu_icon);
                }
            }
            // A tap anywhere on the photo closes the whole popup.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    dissmiss();
                }
            });

            // Builds a fresh dialog on each long press, with a single item that saves this page's
            // image.
            photoView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Dialog dialog;
                    String[] items = {"保存图片"};
                    dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).setItems
                            (items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String url = "";
                                    // If the directory cannot be created, the method shows a toast
                                    // and stops before a file name is built.
                                    String dir = AppUtil.genDir("image_download");
                                    if (dir == null) {
                                        ToastUtils.show(mContext, "文件初始化失败");
                                        return;
                                    }
                                    // The millisecond timestamp gives repeated saves distinct file
                                    // names.
                                    String fileName = dir + System.currentTimeMillis() + ".jpg";
                                    if (StringUtil.isNotEmpty(pic)) {
                                        url = StringUtil.getFullUrl(pic);
                                    } else {
                                        // Type "2" has no URL to fetch, so the bundled drawable is
                                        // encoded straight to the file; any other type downloads
                                        // the list item's URL.
                                        if (type.equals("0")) {
                                            url = StringUtil.getFullUrl(datas.get(position).getUrl());
                                        } else if (type.equals("2")) {
                                            saveDrawable(fileName);
                                            return;
                                        } else {
                                            url = StringUtil.getFullUrl(datas.get(position).getUrl());
                                        }
                                    }
                                    // The download runs asynchronously, and the success toast
                                    // shows the path reported in the result.
                                    new HttpUtils().download(url, fileName, false, true, new RequestCallBack<File>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<File> responseInfo) {
                                            ToastUtils.show(mContext, "图片已保存到" + responseInfo.result.getPath());
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            ToastUtils.show(mContext, "图片保存失败");
                                        }
                                    });
                                }
                            }).create();
                    dialog.show();
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });

            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the PhotoView created in instantiateItem when the pager drops a page outside
            // its kept range.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the PhotoView itself as
            // the page key.
            return view == object;
        }
    }

    /**
     * Shows the popup at the bottom of the anchor's window. Focus and outside touch are changed
     * after showing, so update() is needed for them to take effect.
     */
    public void showAtBottom(View anchor) {
        // The anchor only supplies the window; because the popup is full size, bottom gravity with
        // zero offsets makes it fill that window.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * Called from the photo tap listener; dismissing also triggers onDismiss.
     */
    public void dissmiss() {
        popupWindow.dismiss();
    }

    private void saveDrawable(String fileName) {
        // decodeResource can return null, and the check below treats that as a failed save.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.xiangqingtu_icon);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            // Quality 100 is the highest JPEG quality; if compress returns false, that also counts
            // as a failure.
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                ToastUtils.show(mContext, "图片已保存到" + fileName);
            } else {
                ToastUtils.show(mContext, "图片保存失败");
            }
        } catch (IOException e) {
            ToastUtils.show(mContext, "图片保存失败");
        } finally {
            // Closing in finally releases the stream on every path; errors from close are ignored
            // because the outcome has already been reported.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

}
