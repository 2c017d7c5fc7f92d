/*
 * Holds one activity record as plain text fields plus its member list, with a getter and setter
 * for each. Every value is null until its setter runs, and nothing here parses or checks it.
 */
package com.zalmedor.XINSHOW.model;

import java.util.List;

public class ActivismModel {

    private String activityId;
    private String dataInfo;
    private String activityTitle;
    private String activityContent;
    private String activityAddress;
    private String userId;
    private String userName;
    private String userPic;
    /**
     * Coordinates are text, so a caller placing the activity on a map must parse activityLng and
     * activityLat and cope with null or malformed values.
     */
    private String activityLng;
    private String activityLat;
    /**
     * Counts are stored as text like everything else, so userCount, nowCount, totalCount and
     * momentUserCount must be parsed before they are compared, and any of them may be null.
     */
    private String userCount;
    private String nowCount;
    /**
     * Dates are kept exactly as the setter received them, so their format is whatever the producer
     * used; no order between startDate, endDate and deadlineDate is enforced here.
     */
    private String startDate;
    private String endDate;
    private String deadlineDate;
    private String remark;
    /**
     * activityFee is text too, so any arithmetic on amounts needs parsing first.
     */
    private String activityFee;
    private String userAccount;
    /**
     * Kept apart from userAccount; neither is derived from the other here.
     */
    private String userAccounts;
    /**
     * isIn is text rather than a boolean, so callers test it by comparing strings.
     */
    private String isIn;
    private String reason;
    /**
     * Stored as given; ViewHolder's loaders accept both server paths and full URLs.
     */
    private String activityPic;
    private String momentUserNames;
    private String momentUserCount;
    private String createDate;
    private String totalCount;
    private String groupCode;
    /**
     * Null until set; MemberModel is the type HorizontalListViewAdapter binds.
     */
    private List<MemberModel> memberModels;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(String dataInfo) {
        this.dataInfo = dataInfo;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public String getActivityAddress() {
        return activityAddress;
    }

    public void setActivityAddress(String activityAddress) {
        this.activityAddress = activityAddress;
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

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getActivityLng() {
        return activityLng;
    }

    public void setActivityLng(String activityLng) {
        this.activityLng = activityLng;
    }

    public String getActivityLat() {
        return activityLat;
    }

    public void setActivityLat(String activityLat) {
        this.activityLat = activityLat;
    }

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public String getNowCount() {
        return nowCount;
    }

    public void setNowCount(String nowCount) {
        this.nowCount = nowCount;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDeadlineDate() {
        return deadlineDate;
    }

    public void setDeadlineDate(String deadlineDate) {
        this.deadlineDate = deadlineDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getActivityFee() {
        return activityFee;
    }

    public void setActivityFee(String activityFee) {
        this.activityFee = activityFee;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserAccounts() {
        return userAccounts;
    }

    public void setUserAccounts(String userAccounts) {
        this.userAccounts = userAccounts;
    }

    public String getIsIn() {
        return isIn;
    }

    public void setIsIn(String isIn) {
        this.isIn = isIn;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getActivityPic() {
        return activityPic;
    }

    public void setActivityPic(String activityPic) {
        this.activityPic = activityPic;
    }

    public String getMomentUserNames() {
        return momentUserNames;
    }

    public void setMomentUserNames(String momentUserNames) {
        this.momentUserNames = momentUserNames;
    }

    public String getMomentUserCount() {
        return momentUserCount;
    }

    public void setMomentUserCount(String momentUserCount) {
        this.momentUserCount = momentUserCount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    /**
     * Returns the stored list itself, so changes made through it change this model.
     */
    public List<MemberModel> getMemberModels() {
        return memberModels;
    }

    /**
     * Stores the caller's list without copying, so later changes by the caller show here.
     */
    public void setMemberModels(List<MemberModel> memberModels) {
        this.memberModels = memberModels;
    }
}
