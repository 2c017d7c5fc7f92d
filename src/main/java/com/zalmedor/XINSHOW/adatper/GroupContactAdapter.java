/*
 * Shows group chats, stored as User objects, in the letter-grouped contact list. LetterAdapter
 * draws the header letter and the plain name, then bind replaces the name with the member count
 * added and sets a fixed avatar.
 */
package com.zalmedor.XINSHOW.adatper;

import android.content.Context;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.domain.User;

import java.util.List;

/**
 * Group chats (group id in yzxId, group name in name): name with member count.
 */
public class GroupContactAdapter extends LetterAdapter<User> {

    public GroupContactAdapter(Context context, int resource, List<User> objects) {
        super(context, resource, objects);
    }

    @Override
    protected String getHeader(User item) {
        return item.getHeader();
    }

    @Override
    protected String getName(User item) {
        return item.getName();
    }

    @Override
    protected void bind(ViewHolder holder, User item) {
        // With members null, the name set by LetterAdapter stays without a count; a group named
        // "Team" with 3 members reads "Team(3)".
        if (item.getMembers() != null) {
            holder.setText(R.id.name, item.getName() + "(" + item.getMembers().size() + ")");
        }
        holder.setImageResource(R.id.avatar, R.drawable.headcircle);
    }
}
