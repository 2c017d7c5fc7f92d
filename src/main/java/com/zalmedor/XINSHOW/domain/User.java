/*
 * Carries one contact or group row for the contact lists as plain fields with getters and setters;
 * all are null or false until set.
 */
package com.zalmedor.XINSHOW.domain;

import java.util.List;

public class User {

    private String yzxId;
    private String name;
    private String nick;
    private String avatar;
    /**
     * Read by the LetterAdapter subclasses as the section letter; null or empty hides the header
     * row.
     */
    private String header;
    private boolean check;
    /**
     * GroupContactAdapter reads only its size; left null, the row shows the name without a count.
     */
    private List<String> members;

    public String getYzxId() {
        return yzxId;
    }

    public void setYzxId(String yzxId) {
        this.yzxId = yzxId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<String> getMembers() {
        return members;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }
}
