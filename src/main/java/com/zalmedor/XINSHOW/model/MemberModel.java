/*
 * Plain mutable bean for one member entry, holding ten String fields: user identity and picture,
 * three separate dates, a status, and three further ids. It is the element type of the member
 * lists held by GroupModel and PartyModel, and carries no logic beyond getters and setters.
 */
package com.zalmedor.XINSHOW.model;

public class MemberModel {

    private String userId;
    private String userName;
    private String userPic;
    /**
     * createDate, addDate and applyDate are three separate text values; nothing here orders,
     * parses or relates them.
     */
    private String createDate;
    private String addDate;
    private String applyDate;
    /**
     * Free text with no allowed set enforced here; null until set.
     */
    private String status;
    private String teamId;
    private String teamUserId;
    private String partyMassesUserId;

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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamUserId() {
        return teamUserId;
    }

    public void setTeamUserId(String teamUserId) {
        this.teamUserId = teamUserId;
    }

    public String getPartyMassesUserId() {
        return partyMassesUserId;
    }

    public void setPartyMassesUserId(String partyMassesUserId) {
        this.partyMassesUserId = partyMassesUserId;
    }
}
