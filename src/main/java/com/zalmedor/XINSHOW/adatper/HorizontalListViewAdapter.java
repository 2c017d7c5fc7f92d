/*
 * Binds each MemberModel to an item_hmember cell, loading the member's picture as a circle and
 * showing the member's name under it.
 */
package com.zalmedor.XINSHOW.adatper;

import android.content.Context;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.model.MemberModel;

import java.util.List;

/**
 * Member avatars with names for the one-row member grid.
 */
public class HorizontalListViewAdapter extends CommonAdapter<MemberModel> {

    public HorizontalListViewAdapter(Context context, List<MemberModel> models) {
        super(context, models, R.layout.item_hmember);
    }

    @Override
    public void convert(ViewHolder holder, MemberModel item) {
        holder.setImageResourceByUrlCircle(R.id.headIcon, item.getUserPic());
        // Must come after the URL load, because the default goes into the image last loaded by
        // URL; a missing picture then shows headcircle.
        holder.setImageResourceDefault(R.drawable.headcircle);
        holder.setText(R.id.name, item.getUserName());
    }
}
