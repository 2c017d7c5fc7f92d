package com.zalmedor.XINSHOW.contact;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Adapter;

import com.hyphenate.chat.EMClient;
import com.zalmedor.XINSHOW.AppTest;
import com.zalmedor.XINSHOW.db.DBManager;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;


/** Helpers for the team, contact and chat screens. */
abstract class ContactTest extends AppTest {
    /** Makes the signed-in user and `other` contacts, as accepting a request does. */
    static void befriend(Context context, String other) throws Exception {
        EMClient.getInstance().contactManager().acceptInvitation(other);
        new DBManager(context).insertUserData((UserInfo) new UserInfoManager().getUserInfoDetail(other, "1").getCommobj());
    }

    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static int find(AdapterView<?> list, int id, String text) {
        for (int i = 0; i < count(list); i++) {
            View v = row(list, i).findViewById(id);
            if (v != null && text(v, id).startsWith(text)) return i;
        }
        return -1;
    }

    static boolean shows(AdapterView<?> list, int id, String text) {
        return find(list, id, text) >= 0;
    }

    static int count(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        return a == null ? 0 : a.getCount();
    }

    static void tap(AdapterView<?> list, int position) {
        assertTrue(list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position)));
    }
}
