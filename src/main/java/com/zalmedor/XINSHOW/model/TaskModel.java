/*
 * Mutable bean for one task record holding twelve String fields, including title and content, an
 * end date, a user id and name, a user count, images, a level, a creation date, a parent task id
 * and an isBelong marker. Every accessor simply reads or overwrites one field; no value is parsed
 * or cross-checked.
 */
package com.zalmedor.XINSHOW.model;

public class TaskModel {

    private String taskId;
    private String taskTitle;
    private String taskContent;
    /**
     * endDate and createDate are plain text; comparing them as strings only orders them correctly
     * if both share one fixed-width format.
     */
    private String endDate;
    private String userId;
    private String userName;
    private String userCount;
    /**
     * Held as a single String; any splitting or parsing is left to callers.
     */
    private String images;
    private String level;
    private String createDate;
    /**
     * Only the id text is kept, not a TaskModel reference.
     */
    private String parentTaskId;
    /**
     * Text marker; its allowed values are not fixed here, and null means unset.
     */
    private String isBelong;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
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

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getParentTaskId() {
        return parentTaskId;
    }

    public void setParentTaskId(String parentTaskId) {
        this.parentTaskId = parentTaskId;
    }

    public String getIsBelong() {
        return isBelong;
    }

    public void setIsBelong(String isBelong) {
        this.isBelong = isBelong;
    }
}
