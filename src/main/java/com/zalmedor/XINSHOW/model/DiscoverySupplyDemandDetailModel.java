/*
 * Serializable holder of a posting's full detail: poster phone, picture, name and position, title,
 * industry, content, creation date, picture path, type and two flag Strings, plus a list of praise
 * entries and a list of comment entries. Both lists start as empty ArrayLists, so reading them
 * before any set does not give null. Their setters store whatever reference is passed, null
 * included. Their getters return the live list, so a caller adding to it changes this object
 * directly.
 */
package com.zalmedor.XINSHOW.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiscoverySupplyDemandDetailModel implements Serializable {

    /**
     * Fixed serialization id, checked against the stream when an instance is deserialized;
     * changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1123956L;
    private String userPhone;
    private String userPic;
    private String createUserName;
    private String positionName;
    private String supplyDemandTitle;// 标题
    private String industryName;// 行业名字
    private String supplyDemandContent;// 供求关系内容
    private List<DiscoverySupplyPraiseModel> praiseModels = new ArrayList<>();// 点赞列表
    private List<DiscoverySupplyCommentsModel> commentsModels = new ArrayList<>();// 评论列表
    private String supplyDemandCreateDate;// 创建时间
    private String picPath;
    private String supplyDemandType; // 供求关系类型
    /**
     * Both flags are Strings rather than booleans, so tests on them must compare text; no default
     * is assigned, so they stay null until set.
     */
    private String isPraise; // 是否给点赞
    private String isLong;

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    /**
     * The parameter is spelled differently from the field, but it is stored into createUserName,
     * the same field that getCreateUserName reads.
     */
    public void setCreateUserName(String creatUserName) {
        this.createUserName = creatUserName;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getSupplyDemandTitle() {
        return supplyDemandTitle;
    }

    public void setSupplyDemandTitle(String supplyDemandTitle) {
        this.supplyDemandTitle = supplyDemandTitle;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getSupplyDemandContent() {
        return supplyDemandContent;
    }

    public void setSupplyDemandContent(String supplyDemandContent) {
        this.supplyDemandContent = supplyDemandContent;
    }

    public List<DiscoverySupplyPraiseModel> getPraiseModels() {
        return praiseModels;
    }

    /**
     * Replaces the list reference itself; passing null makes getPraiseModels return null instead
     * of an empty list.
     */
    public void setPraiseModels(List<DiscoverySupplyPraiseModel> praiseModels) {
        this.praiseModels = praiseModels;
    }

    public List<DiscoverySupplyCommentsModel> getCommentsModels() {
        return commentsModels;
    }

    public void setCommentsModels(List<DiscoverySupplyCommentsModel> commentsModels) {
        this.commentsModels = commentsModels;
    }

    public String getSupplyDemandCreateDate() {
        return supplyDemandCreateDate;
    }

    public void setSupplyDemandCreateDate(String supplyDemandCreateDate) {
        this.supplyDemandCreateDate = supplyDemandCreateDate;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getSupplyDemandType() {
        return supplyDemandType;
    }

    public void setSupplyDemandType(String supplyDemandType) {
        this.supplyDemandType = supplyDemandType;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getIsLong() {
        return isLong;
    }

    public void setIsLong(String isLong) {
        this.isLong = isLong;
    }
}
