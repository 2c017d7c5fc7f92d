/*
 * Holds one vote list entry as five strings; VoteManager fills every field from the matching key
 * of an item in the server's itemList, passing an empty string as the default.
 */
package com.zalmedor.XINSHOW.model;

public class VoteModel {

    private String voteId;
    private String voteTitle;
    private String userId;
    /**
     * Copied unchanged from the item's flag key; this class gives it no meaning of its own.
     */
    private String flag;
    private String createDate;

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public String getVoteTitle() {
        return voteTitle;
    }

    public void setVoteTitle(String voteTitle) {
        this.voteTitle = voteTitle;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
