/*
 * Serializable holder for one comment, kept entirely as Strings: sender id and nickname, recipient
 * id and nickname, a parent comment id, its own id and its text. Each field is read and written
 * only through a matching getter and setter that store the argument as given, with no null, empty
 * or format check. No serialVersionUID is declared, so Java derives one from the class structure,
 * and any change to its members changes that identity.
 */
package com.zalmedor.XINSHOW.model;

import java.io.Serializable;

public class DiscoverySupplyCommentsModel implements Serializable {
    private String supplyDemandCommentFromUserId;// 评论人ID
    private String supplyDemandCommentFromUserName;// 评论人昵称
    private String supplyDemandCommentToUserId;// 被评论人id
    private String supplyDemandCommentToUserName;// 被评论人昵称
    private String supplyDemandParentCommentId;// 父评论id


    /**
     * Its own identifier, kept as a String like every other id here; the setter accepts null, so
     * callers cannot assume it has been set.
     */
    private String supplyDemandCommentId;
    private String supplyDemandCommentContent;// 评论内容

    public String getSupplyDemandCommentFromUserId() {
        return supplyDemandCommentFromUserId;
    }

    public void setSupplyDemandCommentFromUserId(String supplyDemandCommentFromUserId) {
        this.supplyDemandCommentFromUserId = supplyDemandCommentFromUserId;
    }

    public String getSupplyDemandCommentFromUserName() {
        return supplyDemandCommentFromUserName;
    }

    public void setSupplyDemandCommentFromUserName(String supplyDemandCommentFromUserName) {
        this.supplyDemandCommentFromUserName = supplyDemandCommentFromUserName;
    }

    public String getSupplyDemandCommentToUserId() {
        return supplyDemandCommentToUserId;
    }

    public void setSupplyDemandCommentToUserId(String supplyDemandCommentToUserId) {
        this.supplyDemandCommentToUserId = supplyDemandCommentToUserId;
    }

    public String getSupplyDemandCommentToUserName() {
        return supplyDemandCommentToUserName;
    }

    public void setSupplyDemandCommentToUserName(String supplyDemandCommentToUserName) {
        this.supplyDemandCommentToUserName = supplyDemandCommentToUserName;
    }

    public String getSupplyDemandParentCommentId() {
        return supplyDemandParentCommentId;
    }

    public void setSupplyDemandParentCommentId(String supplyDemandParentCommentId) {
        this.supplyDemandParentCommentId = supplyDemandParentCommentId;
    }

    public String getSupplyDemandCommentId() {
        return supplyDemandCommentId;
    }

    public void setSupplyDemandCommentId(String supplyDemandCommentId) {
        this.supplyDemandCommentId = supplyDemandCommentId;
    }

    public String getSupplyDemandCommentContent() {
        return supplyDemandCommentContent;
    }

    /**
     * Stores the text unchanged; no trimming or length limit is applied here.
     */
    public void setSupplyDemandCommentContent(String supplyDemandCommentContent) {
        this.supplyDemandCommentContent = supplyDemandCommentContent;
    }
}
