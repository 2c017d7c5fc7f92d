/*
 * Holds one fee record as plain text fields, each with a getter and setter and each null until
 * set.
 */
package com.zalmedor.XINSHOW.model;

public class DiscoveryPayfeeModel {

    private String feeId;
    private String feeTitle;
    private String userName;
    private String userPhone;
    /**
     * monthPrice and totalPrice are text, and nothing here derives one from the other, so a caller
     * that needs a total must parse and compute it.
     */
    private String monthPrice;
    private String totalPrice;
    /**
     * payFlag and payType are text values, so callers compare them as strings.
     */
    private String payFlag;
    private String payType;
    /**
     * createDate keeps the format it was given.
     */
    private String createDate;

    /**
     * The feeId and feeTitle accessors use a lowercase f after get and set.
     */
    public String getfeeId() {
        return feeId;
    }

    public void setfeeId(String feeId) {
        this.feeId = feeId;
    }

    public String getfeeTitle() {
        return feeTitle;
    }

    public void setfeeTitle(String feeTitle) {
        this.feeTitle = feeTitle;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getMonthPrice() {
        return monthPrice;
    }

    public void setMonthPrice(String monthPrice) {
        this.monthPrice = monthPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getPayFlag() {
        return payFlag;
    }

    public void setPayFlag(String payFlag) {
        this.payFlag = payFlag;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
