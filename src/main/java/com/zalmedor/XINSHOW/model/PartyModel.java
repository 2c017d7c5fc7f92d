/*
 * Mutable bean holding fourteen String fields and a list of MemberModel entries, exposed through
 * paired getters and setters. Values are stored and returned unchanged; nothing is parsed,
 * defaulted or validated, and a field that was never set reads as null.
 */
package com.zalmedor.XINSHOW.model;

import java.util.List;

public class PartyModel {

    private String partyMassesId;
    private String partyName;
    /**
     * Kept as String, so sorting by it is lexical unless the caller parses it: "10" sorts before
     * "9" as text.
     */
    private String partyOrder;
    /**
     * Only stored; no lookup or check of the referenced id happens here.
     */
    private String parentId;
    private String status;
    private String createDate;
    private String partyCode;
    private String remark;
    private String description;
    private String picurl;
    private String isIn;
    /**
     * studentCount and itemCount are counts held as text; parse them before use and guard against
     * null and non-numeric values.
     */
    private String studentCount;
    private String partyQr;
    private String itemCount;
    /**
     * Null until setPartyMemberModels runs; the getter does not create an empty list.
     */
    private List<MemberModel> partyMemberModels;

    public String getPartyMassesId() {
        return partyMassesId;
    }

    public void setPartyMassesId(String partyMassesId) {
        this.partyMassesId = partyMassesId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyOrder() {
        return partyOrder;
    }

    public void setPartyOrder(String partyOrder) {
        this.partyOrder = partyOrder;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPartyCode() {
        return partyCode;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getIsIn() {
        return isIn;
    }

    public void setIsIn(String isIn) {
        this.isIn = isIn;
    }

    public String getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(String studentCount) {
        this.studentCount = studentCount;
    }

    public String getPartyQr() {
        return partyQr;
    }

    public void setPartyQr(String partyQr) {
        this.partyQr = partyQr;
    }

    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public List<MemberModel> getPartyMemberModels() {
        return partyMemberModels;
    }

    /**
     * Stores the given list itself rather than a copy, so the caller and this bean share one list.
     */
    public void setPartyMemberModels(List<MemberModel> partyMemberModels) {
        this.partyMemberModels = partyMemberModels;
    }
}
