// Stand-in for the Hyphenate IM SDK's EMConversation.
package com.hyphenate.chat;

import java.util.List;

public class EMConversation {
    private final String id;
    private final boolean group;
    private final List<EMMessage> messages;

    EMConversation(String id, boolean group, List<EMMessage> messages) {
        this.id = id;
        this.group = group;
        this.messages = messages;
    }

    public String conversationId() {
        return id;
    }

    public boolean isGroup() {
        return group;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
