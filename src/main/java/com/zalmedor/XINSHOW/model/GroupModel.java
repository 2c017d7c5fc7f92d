/*
 * Mutable bean for a team record: eleven String fields plus a list of MemberModel entries, each
 * behind a plain getter and setter. No method checks, converts or derives anything, so every value
 * reads back exactly as it was last set, and a field that was never set reads back as null.
 */
package com.zalmedor.XINSHOW.model;

import java.util.List;

public class GroupModel {

    private String teamId;
    private String teamName;
    private String teamCode;
    private String teamPic;
    private String teamQr;
    private String teamSign;
    private String authorityId;
    /**
     * Count-like values such as this one and itemCount are kept as String, so callers parse them
     * before any arithmetic and must handle null or non-numeric text themselves.
     */
    private String maxCount;
    private String userId;
    /**
     * Held as String rather than boolean; which values it may take is decided by whoever fills the
     * bean, not checked here.
     */
    private String isIn;
    private String itemCount;
    /**
     * Null until setMemberModels is called; no empty list is created by default.
     */
    private List<MemberModel> memberModels;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamCode() {
        return teamCode;
    }

    public void setTeamCode(String teamCode) {
        this.teamCode = teamCode;
    }

    public String getTeamPic() {
        return teamPic;
    }

    public void setTeamPic(String teamPic) {
        this.teamPic = teamPic;
    }

    public String getTeamQr() {
        return teamQr;
    }

    public void setTeamQr(String teamQr) {
        this.teamQr = teamQr;
    }

    public String getTeamSign() {
        return teamSign;
    }

    public void setTeamSign(String teamSign) {
        this.teamSign = teamSign;
    }

    public String getAuthorityId() {
        return authorityId;
    }

    public void setAuthorityId(String authorityId) {
        this.authorityId = authorityId;
    }

    public String getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(String maxCount) {
        this.maxCount = maxCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIsIn() {
        return isIn;
    }

    public void setIsIn(String isIn) {
        this.isIn = isIn;
    }

    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public List<MemberModel> getMemberModels() {
        return memberModels;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getMemberModels, and changes made through the getter reach the caller's list.
     */
    public void setMemberModels(List<MemberModel> memberModels) {
        this.memberModels = memberModels;
    }
}
