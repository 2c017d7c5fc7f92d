// Stand-in for the Hyphenate IM SDK's EMGroup.
package com.hyphenate.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class EMGroup {
    private final String groupId, groupName, owner;
    private final ArrayList<String> members = new ArrayList<>();

    EMGroup(JSONObject g) {
        groupId = g.optString("groupId");
        groupName = g.optString("groupName");
        owner = g.optString("owner");
        JSONArray m = g.optJSONArray("members");
        for (int i = 0; m != null && i < m.length(); i++) {
            members.add(m.optString(i));
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    public ArrayList<String> getMembers() {
        return members;
    }
}
