/*
 * Holds one comment or notice entry as plain text fields with a getter and setter each; values are
 * null until set, and nothing here validates them.
 */
package com.zalmedor.XINSHOW.model;

public class CommentModel {

    private String commentId;
    /**
     * targetId, type and commentType are set independently; nothing here checks that they agree.
     */
    private String targetId;
    private String type;
    private String commentType;
    private String content;
    /**
     * createDate stays in whatever format the setter was given.
     */
    private String createDate;
    /**
     * Two participants are kept as separate id and name pairs, A and B; each id and its name are
     * set by separate calls, so they can disagree.
     */
    private String userAId;
    private String userAName;
    private String userBId;
    private String userBName;
    /**
     * Picture path or URL as given; nothing here formats it.
     */
    private String userPic;
    private String subject;
    /**
     * readFlag and status are text, so callers compare strings rather than test booleans or
     * numbers.
     */
    private String readFlag;
    private String status;
    /**
     * userId and userName are separate from the A and B pairs; nothing here links them.
     */
    private String userId;
    private String userName;
    /**
     * noticeId is null unless set and is independent of commentId.
     */
    private String noticeId;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUserAId() {
        return userAId;
    }

    public void setUserAId(String userAId) {
        this.userAId = userAId;
    }

    public String getUserAName() {
        return userAName;
    }

    public void setUserAName(String userAName) {
        this.userAName = userAName;
    }

    public String getUserBId() {
        return userBId;
    }

    public void setUserBId(String userBId) {
        this.userBId = userBId;
    }

    public String getUserBName() {
        return userBName;
    }

    public void setUserBName(String userBName) {
        this.userBName = userBName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }
}
