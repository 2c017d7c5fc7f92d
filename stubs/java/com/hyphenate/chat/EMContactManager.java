// Stand-in for the Hyphenate IM SDK's EMContactManager.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EMContactManager {
    private final Set<String> reported = new HashSet<>();
    private EMContactListener listener;

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    /**
     * Besides fetching the list, this stub polls for invitations and reports new ones to the
     * contact listener, while the SDK delivers invitations to the listener as they arrive.
     */
    public List<String> getAllContactsFromServer() throws HyphenateException {
        JSONArray a = EMClient.list("contacts", "user", EMClient.user());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            names.add(a.optString(i));
        }
        checkInvitations();
        return names;
    }

    public void addContact(String to, String reason) throws HyphenateException {
        EMClient.call(true, "contact/add", "user", EMClient.user(), "to", to, "reason", reason);
    }

    public void acceptInvitation(String from) throws HyphenateException {
        EMClient.call(true, "contact/accept", "user", EMClient.user(), "from", from);
    }

    public void declineInvitation(String from) throws HyphenateException {
        EMClient.call(true, "contact/decline", "user", EMClient.user(), "from", from);
    }

    public void deleteContact(String to) throws HyphenateException {
        EMClient.call(true, "contact/delete", "user", EMClient.user(), "to", to);
    }

    // Reports each pending invitation once; one that is gone from the server may be reported again later.
    synchronized void checkInvitations() {
        if (listener == null) {
            return;
        }
        try {
            JSONArray a = EMClient.list("invitations", "user", EMClient.user());
            Set<String> pending = new HashSet<>();
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i);
                String from = o.optString("from");
                pending.add(from);
                if (reported.add(from)) {
                    listener.onContactInvited(from, o.optString("reason"));
                }
            }
            reported.retainAll(pending);
        } catch (HyphenateException e) {
        }
    }
}
