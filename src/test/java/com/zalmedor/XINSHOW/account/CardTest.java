/*
 * Checks the personal and company card screens against the backend. The signed-in user's own card
 * is edited, saved and reopened with the saved values. When someone else opens it, it is read-only
 * and the save button is hidden. Each test registers a fresh user so the seed users' cards stay as
 * they were.
 */
package com.zalmedor.XINSHOW.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.CompanyCardActivity;
import com.zalmedor.XINSHOW.activity.PersonCardActivity;

import org.junit.Test;

public class CardTest extends AccountTest {
    /**
     * Starts the card for userId and waits until the view `loaded` shows non-blank text, taken as
     * the sign that the card's data has arrived.
     */
    private static <T extends Activity> T card(Class<T> type, String userId, int loaded) {
        T card = start(type, new Intent().putExtra("userId", userId));
        waitFor(() -> !text(card, loaded).trim().isEmpty());
        return card;
    }

    /**
     * ids and values are paired by index, so values needs at least as many entries as ids. Saving
     * counts as done when the screen finishes and shows the success toast.
     */
    private static void save(Activity card, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) {
            type(card, ids[i], values[i]);
        }
        click(card, R.id.detils);
        waitFor(card::isFinishing);
        assertEquals("信息修改成功", toast());
    }

    /**
     * Each field's text gets a trailing '|', so expected strings end with '|'.
     */
    private static String shown(Activity card, int[] ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(text(card, id)).append('|');
        }
        return s.toString();
    }

    @Test
    public void ownPersonalCardIsSavedAndAnothersGoesToTheContacts() throws Exception {
        freshUser();
        int[] ids = {R.id.putName, R.id.putPhone, R.id.putWx, R.id.putEmail, R.id.putClass, R.id.putCompany, R.id.putAddress, R.id.putProfile};
        String me = Constants.userInfo.getUserId();
        save(card(PersonCardActivity.class, me, R.id.putPhone), ids, "赵新", "13911112222", "zx_wx", "zx@example.com", "组长", "新秀科技", "北京", "热心肠");
        // A new activity instance is started so the values are checked as reloaded from the
        // backend, not as typed.
        assertEquals("赵新|13911112222|zx_wx|zx@example.com|组长|新秀科技|北京|热心肠|", shown(card(PersonCardActivity.class, me, R.id.putName), ids));

        // Seed user 1002's card, which is someone else's for the fresh user; its name and phone
        // are expected in the contact intent.
        PersonCardActivity other = card(PersonCardActivity.class, "1002", R.id.putName);
        assertEquals(View.GONE, other.findViewById(R.id.detils).getVisibility());
        assertFalse(other.findViewById(R.id.putName).isEnabled());
        click(other, R.id.savePhone);
        Intent contact = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("李华|13800000002", contact.getStringExtra("name") + "|" + contact.getStringExtra("phone"));
    }

    @Test
    public void ownCompanyCardIsSavedAndShownToOthers() throws Exception {
        freshUser();
        int[] ids = {R.id.putCompany, R.id.putContacts, R.id.putContactsPhone, R.id.putEmail, R.id.putAddress, R.id.putWeb, R.id.putWxgzh, R.id.putProfile};
        String me = Constants.userInfo.getUserId();
        CompanyCardActivity card = start(CompanyCardActivity.class, new Intent().putExtra("userId", me));
        // Here the screen counts as ready once its cardId field has a value, not once a text field
        // does.
        loaded(card, "cardId");
        save(card, ids, "新秀科技", "赵新", "010-1234", "hr@example.com", "北京", "www.example.com", "xinshow", "党建服务");
        String saved = "新秀科技|赵新|010-1234|hr@example.com|北京|www.example.com|xinshow|党建服务|";
        assertEquals(saved, shown(card(CompanyCardActivity.class, me, R.id.putCompany), ids));
        // Signing in as another seed user changes the signed-in user, so the same card now opens
        // as someone else's.
        login("13800000002", "123456");
        CompanyCardActivity other = card(CompanyCardActivity.class, me, R.id.putCompany);
        assertEquals(saved, shown(other, ids));
        assertEquals(View.GONE, other.findViewById(R.id.detils).getVisibility());
    }
}
