/*
 * Bean for one course record with twenty String fields, each with a getter and setter; nothing
 * here converts, validates or links the values, so counts and dates stay as text that callers must
 * parse.
 */
package com.zalmedor.XINSHOW.net.model;

public class CourseModel {

    /**
     * The identifier is text, so comparisons need equals, not ==.
     */
    private String courseId;
    private String courseTitle;
    private String courseTeacher;
    /**
     * startDate and endDate are independent strings, and no order between them is checked.
     */
    private String startDate;
    private String endDate;
    /**
     * Stored as text; callers wanting a number must parse it and handle empty or non-numeric
     * values.
     */
    private String userCount;
    /**
     * Holds the picture path as given; no URL prefix is added here.
     */
    private String coursePic;
    private String courseAddr;
    private String courseInfoUrl;
    /**
     * auditUserNames and auditUserCount are set separately, so nothing keeps the count equal to
     * the number of names.
     */
    private String auditUserNames;
    private String auditUserCount;
    /**
     * Paired like the audit fields: evalUserNames and evalUserCount are not kept in step by this
     * class.
     */
    private String evalUserNames;
    private String evalUserCount;
    /**
     * isIn, evalFlag and review hold whatever string the setter receives, with no conversion to
     * boolean.
     */
    private String isIn;
    private String evalFlag;
    private String review;
    private String reviewInfo;
    private String userName;
    private String userPic;
    private String createDate;

    /**
     * Each getter returns null for a field that was never set.
     */
    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseTeacher() {
        return courseTeacher;
    }

    public void setCourseTeacher(String courseTeacher) {
        this.courseTeacher = courseTeacher;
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

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public String getCoursePic() {
        return coursePic;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }

    public String getCourseAddr() {
        return courseAddr;
    }

    public void setCourseAddr(String courseAddr) {
        this.courseAddr = courseAddr;
    }

    public String getCourseInfoUrl() {
        return courseInfoUrl;
    }

    public void setCourseInfoUrl(String courseInfoUrl) {
        this.courseInfoUrl = courseInfoUrl;
    }

    public String getAuditUserNames() {
        return auditUserNames;
    }

    public void setAuditUserNames(String auditUserNames) {
        this.auditUserNames = auditUserNames;
    }

    public String getAuditUserCount() {
        return auditUserCount;
    }

    public void setAuditUserCount(String auditUserCount) {
        this.auditUserCount = auditUserCount;
    }

    public String getEvalUserNames() {
        return evalUserNames;
    }

    public void setEvalUserNames(String evalUserNames) {
        this.evalUserNames = evalUserNames;
    }

    public String getEvalUserCount() {
        return evalUserCount;
    }

    public void setEvalUserCount(String evalUserCount) {
        this.evalUserCount = evalUserCount;
    }

    public String getIsIn() {
        return isIn;
    }

    public void setIsIn(String isIn) {
        this.isIn = isIn;
    }

    public String getEvalFlag() {
        return evalFlag;
    }

    public void setEvalFlag(String evalFlag) {
        this.evalFlag = evalFlag;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getReviewInfo() {
        return reviewInfo;
    }

    public void setReviewInfo(String reviewInfo) {
        this.reviewInfo = reviewInfo;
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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
