/*
 * Binds User rows for contact lists on top of LetterAdapter, supplying the header letter through
 * getHeader and the shown name through getName. bind shows the checkbox only when the hosting
 * screen picks members, so one adapter serves both browsing and selection.
 */
package com.zalmedor.XINSHOW.adatper;

import android.content.Context;
import android.widget.CheckBox;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.AddMemberActivity;
import com.zalmedor.XINSHOW.activity.EditGroupMemberActivity;
import com.zalmedor.XINSHOW.domain.User;
import com.zalmedor.XINSHOW.utils.StringUtil;

import java.util.List;

/**
 * Contacts: header letter, avatar, remark (or name), and a tick where members are picked.
 */
public class ContactAdapter extends LetterAdapter<User> {

    public ContactAdapter(Context context, int resource, List<User> objects) {
        super(context, resource, objects);
    }

    @Override
    protected String getHeader(User item) {
        return item.getHeader();
    }

    @Override
    protected String getName(User item) {
        // The nick wins whenever it is non-empty; an empty or missing nick falls back to the name.
        return StringUtil.isNotEmpty(item.getNick()) ? item.getNick() : item.getName();
    }

    @Override
    protected void bind(ViewHolder holder, User item) {
        holder.setImageResourceByUrlCircle(R.id.avatar, item.getAvatar());
        holder.setImageResourceDefault(R.drawable.headcircle);
        // Decided by the context's class: only EditGroupMemberActivity and AddMemberActivity show
        // the box, while FriendActivity hides it.
        holder.setVisible(R.id.checkbox, mContext instanceof EditGroupMemberActivity || mContext instanceof AddMemberActivity);
        ((CheckBox) holder.getView(R.id.checkbox)).setChecked(item.isCheck());
    }
}
