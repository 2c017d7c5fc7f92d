/*
 * Feeds a horizontal list of course cards, each showing the start date, the user count,
 * "teacher：title" and a course picture. Pictures load through Universal Image Loader using options
 * built once in the constructor: memory cache, disk cache and a 100 ms delay before loading. A
 * single row can be marked selected through setSelectIndex. getView applies that mark on every
 * bind. getItem and getItemId both return the row position itself rather than the model.
 */
package com.zalmedor.XINSHOW.adatper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.net.model.CourseModel;
import com.zalmedor.XINSHOW.utils.BitmapManager;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class HorizontalListViewCourseAdapter extends  BaseAdapter {
    private List<CourseModel> courseModels;
    private LayoutInflater mInflater;
    /**
     * -1 matches no position, since positions start at 0, so no card is selected until
     * setSelectIndex is called.
     */
    private int selectIndex = -1;
    private Context mContext;
    Bitmap iconBitmap;
    private  DisplayImageOptions options;
    /**
     * Process-wide loader instance that is shared with other screens rather than owned by this
     * adapter.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The list is kept by reference, so the caller's later changes to it show up after the view is
     * notified.
     */
    public <T> HorizontalListViewCourseAdapter(Context context, List<CourseModel> models) {
        this.mContext = context;
        this.courseModels= models;
        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .delayBeforeLoading(100)
                .build();
    }

    @Override
    public int getCount() {
        return courseModels.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh card is inflated and its four views are cached in a ViewHolder tag, so recycled
        // cards skip findViewById.
        if(convertView == null){
            viewHolder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.item_course,null);
            viewHolder.imageContent=(ImageView) convertView.findViewById(R.id.imageContent);
            viewHolder.time= (TextView) convertView.findViewById(R.id.time);
            viewHolder.memberNo= (TextView) convertView.findViewById(R.id.memberNo);
            viewHolder.content= (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // Both branches are needed because a recycled card may still be selected from the row it
        // showed before.
        if(position==selectIndex){
            convertView.setSelected(true);
        }else{
            convertView.setSelected(false);
        }
        viewHolder.time.setText(courseModels.get(position).getStartDate());
        viewHolder.memberNo.setText(courseModels.get(position).getUserCount());
        viewHolder.content.setText(courseModels.get(position).getCourseTeacher() + "："+ courseModels.get(position).getCourseTitle());

        // A picture is requested only when the course has a non-empty path, which
        // StringUtil.getFullUrl turns into the full address.
        if (courseModels.size() > 0 && StringUtil.isNotEmpty(courseModels.get(position).getCoursePic())){
            ImageAware imageAware=new ImageViewAware(viewHolder.imageContent,false);
            imageLoader.displayImage(StringUtil.getFullUrl(courseModels.get(position).getCoursePic()),imageAware,options);
        } else {
            // Cancelling the pending load keeps a recycled card from later receiving the previous
            // course's picture; the image is then blanked.
            imageLoader.cancelDisplayTask(viewHolder.imageContent);
            viewHolder.imageContent.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Turns a drawable resource into a bitmap and center-crops it with
     * ThumbnailUtils.extractThumbnail. The width comes from image_thumbnail_spacing and the height
     * from image_thumbnail_size.
     */
    private Bitmap getPropThumnail(int id) {
        Drawable d = mContext.getResources().getDrawable(id);
        Bitmap b = BitmapManager.drawableToBitmap(d);
        int w = mContext.getResources().getDimensionPixelOffset(R.dimen.image_thumbnail_spacing);
        int h = mContext.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(b, w, h);
        return thumBitmap;
    }

    private static class ViewHolder{
        private ImageView imageContent;
        private TextView time;
        private TextView memberNo;
        private TextView content;
    }

    /**
     * Only records the index; the list shows the change after the caller calls
     * notifyDataSetChanged.
     */
    public void setSelectIndex(int i){
        selectIndex = i;
    }
}
