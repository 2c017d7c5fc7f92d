/*
 * Serializable bean for one notice record: id, subject, summary, content, picture and link fields,
 * a top marker, a read count, the author name and a creation date, all as Strings. Each getter
 * returns the stored value unchanged and each setter overwrites it, with no validation.
 */
package com.zalmedor.XINSHOW.model;

import java.io.Serializable;

public class InformationModel implements Serializable {

    /**
     * Fixed at 1 so standard Java serialization keeps reading streams written before compatible
     * changes such as added fields; fields absent from an older stream then read as null.
     */
    private static final long serialVersionUID = 1L;
    private String noticeId;
    private String subject;
    private String summary;
    private String content;
    private String noticePic;
    private String noticeUrl;
    /**
     * Both isTop and readnum stay as text; callers compare or parse them, and a null means the
     * value was never set.
     */
    private String isTop;
    private String readnum;
    private String userName;
    private String createDate;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNoticePic() {
        return noticePic;
    }

    public void setNoticePic(String noticePic) {
        this.noticePic = noticePic;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getReadnum() {
        return readnum;
    }

    public void setReadnum(String readnum) {
        this.readnum = readnum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
