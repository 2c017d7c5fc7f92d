/*
 * Mutable holder for one post: its id, text, place name and coordinates, creation date, origin
 * fields, praise and comment counters and flags, poster details and share link, plus lists of
 * praise, comment and attachment entries. Every value is set and read through a matching getter
 * and setter with no validation or conversion, so numbers and coordinates stay as text. Unlike the
 * discovery models, it does not implement Serializable. The three lists start empty, but the
 * getters hand out the live lists and the setters replace them outright.
 */
package com.zalmedor.XINSHOW.model;

import java.util.ArrayList;
import java.util.List;

public class ShareCircleModel {
    private String shareCircleId;
    private String shareCircleContent;// 内容
    private String shareCircleAddress;// 说了这句话的地方
    /**
     * Latitude and longitude are kept as text; parsing them to numbers, and handling null or
     * malformed values, is left to callers.
     */
    private String shareCircleLat;
    private String shareCircleLng;
    private String createDate;// 创建时间

    /**
     * The origin code is stored as a String, so checks must compare against the text "1", "2" or
     * "3", not ints; nothing here rejects other values.
     */
    private String origin;// 来源 1-预算 2-需求 3-企业
    private String originId;
    private String originUrl;
    private String originTitle;
    private String isPraise;// 是否点赞
    /**
     * The count is a String, and nothing in this class keeps it in step with the size of
     * praiseModels; updating it means parsing and re-formatting the text.
     */
    private String praiseTotal;
    private String userCPic;
    private String userName;
    /**
     * Like praiseTotal, this count is independent of commentModels and is never recomputed from
     * that list.
     */
    private String commentTotal;
    private String type;
    private String userId;
    private String trueName;
    private String userPic;
    private String commentContent;
    private String shareUrl;

    public String getPoNewsId() {
        return poNewsId;
    }

    public void setPoNewsId(String poNewsId) {
        this.poNewsId = poNewsId;
    }

    /**
     * Backing field for the poNewsId accessors above; Java allows members in any order, and like
     * the other fields it starts as null.
     */
    private String poNewsId;
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getUserCPic() {
        return userCPic;
    }

    public void setUserCPic(String userCPic) {
        this.userCPic = userCPic;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getShareCircleId() {
        return shareCircleId;
    }

    public void setShareCircleId(String shareCircleId) {
        this.shareCircleId = shareCircleId;
    }

    public String getShareCircleContent() {
        return shareCircleContent;
    }

    public void setShareCircleContent(String shareCircleContent) {
        this.shareCircleContent = shareCircleContent;
    }

    public String getShareCircleAddress() {
        return shareCircleAddress;
    }

    public void setShareCircleAddress(String shareCircleAddress) {
        this.shareCircleAddress = shareCircleAddress;
    }

    public String getShareCircleLat() {
        return shareCircleLat;
    }

    public void setShareCircleLat(String shareCircleLat) {
        this.shareCircleLat = shareCircleLat;
    }

    public String getShareCircleLng() {
        return shareCircleLng;
    }

    public void setShareCircleLng(String shareCircleLng) {
        this.shareCircleLng = shareCircleLng;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getOriginTitle() {
        return originTitle;
    }

    public void setOriginTitle(String originTitle) {
        this.originTitle = originTitle;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getPraiseTotal() {
        return praiseTotal;
    }

    public void setPraiseTotal(String praiseTotal) {
        this.praiseTotal = praiseTotal;
    }

    /**
     * Returns the live list, not a copy, so changes made through it are seen by every holder of
     * this object.
     */
    public List<PraiseModel> getPraiseModels() {
        return praiseModels;
    }

    /**
     * Stores the given reference; passing null makes later reads return null instead of an empty
     * list.
     */
    public void setPraiseModels(List<PraiseModel> praiseModels) {
        this.praiseModels = praiseModels;
    }

    public List<CommentModel> getCommentModels() {
        return commentModels;
    }

    public void setCommentModels(List<CommentModel> commentModels) {
        this.commentModels = commentModels;
    }

    public String getCommentTotal() {
        return commentTotal;
    }

    public void setCommentTotal(String commentTotal) {
        this.commentTotal = commentTotal;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    /**
     * Field initializers run at construction, before any setter can be called, so a fresh instance
     * reports empty lists rather than null, even though these declarations come after the
     * accessors.
     */
    private List<PraiseModel> praiseModels = new ArrayList<>();
    private List<CommentModel> commentModels = new ArrayList<>();
    private List<AttachModel> attachModels = new ArrayList<>();

    public List<AttachModel> getAttachModels() {
        return attachModels;
    }

    public void setAttachModels(List<AttachModel> attachModels) {
        this.attachModels = attachModels;
    }
}
