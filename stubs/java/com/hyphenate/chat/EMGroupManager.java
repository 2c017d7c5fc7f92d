// Stand-in for the Hyphenate IM SDK's EMGroupManager.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
    private volatile List<EMGroup> groups = new ArrayList<>();

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        JSONArray a = EMClient.list("groups", "user", EMClient.user());
        List<EMGroup> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            list.add(new EMGroup(a.optJSONObject(i)));
        }
        groups = list;
        return list;
    }

    // The SDK loads its local group store here; this stand-in keeps no store.
    public void loadAllGroups() {
    }

    /**
     * This holds only what the last getJoinedGroupsFromServer call fetched, so it is empty until
     * then, while the SDK reads groups from its local store.
     */
    public List<EMGroup> getAllGroups() {
        return groups;
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        return new EMGroup(EMClient.call(false, "group", "groupId", groupId).optJSONObject("group"));
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        EMClient.call(true, "group/leave", "user", EMClient.user(), "groupId", groupId);
    }

    public void removeUserFromGroup(String groupId, String member) throws HyphenateException {
        EMClient.call(true, "group/remove", "user", EMClient.user(), "groupId", groupId, "member", member);
    }

    public void destroyGroup(String groupId) throws HyphenateException {
        EMClient.call(true, "group/destroy", "user", EMClient.user(), "groupId", groupId);
    }
}
