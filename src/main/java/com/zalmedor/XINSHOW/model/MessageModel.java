/*
 * Mutable bean for one message entry: a user id, subject and content, a read flag and read date, a
 * status, a relation type and id pair, and a creation date, all Strings with plain accessors and
 * no checks.
 */
package com.zalmedor.XINSHOW.model;

public class MessageModel {

    private String userId;
    private String subject;
    private String content;
    /**
     * readFlag and readDate are set independently; nothing here keeps them consistent with each
     * other.
     */
    private String readFlag;
    private String status;
    /**
     * relationType and relationId are stored side by side, but neither setter looks at the other,
     * so either may be null on its own.
     */
    private String relationType;
    private String relationId;
    private String readDate;
    private String createDate;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getReadDate() {
        return readDate;
    }

    public void setReadDate(String readDate) {
        this.readDate = readDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
