package com.zalmedor.XINSHOW.adatper;

import android.content.Context;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.model.PhoneModel;

import java.util.List;

/**
 * Phone contacts: header letter, name, number and what a tap does by status ("1" invite, "2"
 * friend request, otherwise already a friend).
 */
public class PhoneContactAdapter extends LetterAdapter<PhoneModel> {

    public PhoneContactAdapter(Context context, int resource, List<PhoneModel> objects) {
        super(context, resource, objects);
    }

    @Override
    protected String getHeader(PhoneModel item) {
        return item.getHeader();
    }

    @Override
    protected String getName(PhoneModel item) {
        return item.getName();
    }

    @Override
    protected void bind(ViewHolder holder, PhoneModel item) {
        holder.setImageResource(R.id.avatar, R.drawable.headcircle);
        holder.setText(R.id.phone, item.getPhone());
        holder.setText(R.id.status, "1".equals(item.getStatues()) ? "邀请" : "2".equals(item.getStatues()) ? "添加" : "已添加");
    }
}
