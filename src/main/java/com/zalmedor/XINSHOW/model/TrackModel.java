/*
 * Mutable bean holding five Strings, userId, userName, completeDegree, description and createDate,
 * each behind a plain getter and setter with no validation.
 */
package com.zalmedor.XINSHOW.model;

public class TrackModel {

    private String userId;
    private String userName;
    /**
     * Text rather than a number, so no range is enforced; a caller doing arithmetic must parse it
     * and handle null or non-numeric input.
     */
    private String completeDegree;
    private String description;
    private String createDate;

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

    public String getCompleteDegree() {
        return completeDegree;
    }

    public void setCompleteDegree(String completeDegree) {
        this.completeDegree = completeDegree;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
