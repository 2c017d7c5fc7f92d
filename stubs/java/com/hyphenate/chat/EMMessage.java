// Stand-in for the Hyphenate IM SDK's EMMessage (text messages only).
package com.hyphenate.chat;

import org.json.JSONObject;

public class EMMessage {
    public enum ChatType { Chat, GroupChat }

    private ChatType chatType = ChatType.Chat;
    private String from, to, text;
    private long msgTime;

    public static EMMessage createTxtSendMessage(String text, String to) {
        EMMessage m = new EMMessage();
        m.from = EMClient.user();
        m.to = to;
        m.text = text;
        m.msgTime = System.currentTimeMillis();
        return m;
    }

    static EMMessage of(JSONObject o, String peer) {
        EMMessage m = new EMMessage();
        m.from = o.optString("from", null);
        m.to = o.optString("to", peer);
        m.text = o.optString("text");
        m.msgTime = o.optLong("time");
        m.chatType = "2".equals(o.optString("chatType")) ? ChatType.GroupChat : ChatType.Chat;
        return m;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }

    void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }
}
