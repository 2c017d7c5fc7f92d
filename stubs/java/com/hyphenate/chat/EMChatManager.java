// Stand-in for the Hyphenate IM SDK's EMChatManager.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMChatManager {
    // Conversation id -> time it was deleted; older messages stay hidden, as the SDK removes them locally.
    private final Map<String, Long> deleted = new ConcurrentHashMap<>();

    // The SDK loads its local message store here; this stand-in keeps no store.
    public void loadAllConversations() {
    }

    /**
     * This blocks on a network call and throws on failure, while the SDK's sendMessage returns at
     * once and reports through the message's status callback.
     */
    public void sendMessage(EMMessage message) throws HyphenateException {
        JSONObject o = EMClient.call(true, "message/send", "from", message.getFrom(), "to", message.getTo(),
                "chatType", message.getChatType() == EMMessage.ChatType.GroupChat ? "2" : "1", "text", message.getText());
        message.setMsgTime(o.optLong("time", message.getMsgTime()));
    }

    /**
     * This asks the server on every call, while the SDK answers from conversations held in memory.
     */
    public Map<String, EMConversation> getAllConversations() throws HyphenateException {
        JSONArray a = EMClient.list("conversations", "user", EMClient.user());
        Map<String, EMConversation> map = new LinkedHashMap<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            String peer = o.optString("peer");
            EMMessage m = EMMessage.of(o, peer);
            if (!hidden(peer, m)) {
                List<EMMessage> l = new ArrayList<>();
                l.add(m);
                map.put(peer, new EMConversation(peer, m.getChatType() == EMMessage.ChatType.GroupChat, l));
            }
        }
        return map;
    }

    public EMConversation getConversation(String id, boolean group) throws HyphenateException {
        JSONArray a = EMClient.list("messages", "user", EMClient.user(), "peer", id, "chatType", group ? "2" : "1");
        List<EMMessage> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            EMMessage m = EMMessage.of(a.optJSONObject(i), id);
            if (!hidden(id, m)) {
                l.add(m);
            }
        }
        return new EMConversation(id, group, l);
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        deleted.put(id, System.currentTimeMillis());
        return true;
    }

    private boolean hidden(String id, EMMessage m) {
        Long t = deleted.get(id);
        return t != null && m.getMsgTime() <= t;
    }
}
