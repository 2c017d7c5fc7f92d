/*
 * Serializable bean for one user profile: fifty-three String fields covering account, login,
 * contact, profile, version and enterprise details, plus a List<String> member and a boolean check
 * flag. Every getter returns the stored value and every setter overwrites it, with no parsing,
 * validation or cross-field rules, so fields never set read back as null, and check as false.
 * Because it is Serializable, everything it holds must be serializable too, which holds for the
 * String values but depends on the list implementation passed to setMember.
 */
package com.zalmedor.XINSHOW.model;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {

    /**
     * Pinned at 1 so standard Java serialization keeps reading streams written before compatible
     * changes such as added fields; those new fields then read as null.
     */
    private static final long serialVersionUID = 1L;
    /**
     * userId, userPhone, userAccount, userKey and userName are independent values; no setter
     * derives one from another or keeps them in sync.
     */
    private String userId;
    private String userPhone;
    private String userAccount;
    private String userKey;
    private String userName;
    private String userPwd;
    private String userStatus;
    /**
     * The five hx-prefixed fields form their own group; like the rest they are independent strings
     * with no linkage enforced here.
     */
    private String hxuseruuid;
    private String hxusertype;
    private String hxuserpasswd;
    private String hxuseractivated;
    private String hxusername;
    private String userQr;
    /**
     * extend1 and extend2 carry no fixed meaning in this class; whatever fills them decides their
     * content.
     */
    private String extend1;
    private String extend2;
    /**
     * userProvince, userCity and userAddr are separate strings; nothing here checks that they
     * agree.
     */
    private String userProvince;
    private String userCity;
    private String userPic;
    /**
     * userSign, userPic and userQr are stored as given; nothing here loads, checks or renders
     * them.
     */
    private String userSign;
    /**
     * truename and userName are separate fields; neither is derived from the other.
     */
    private String truename;
    /**
     * Free text; no allowed set of values is enforced.
     */
    private String sex;
    /**
     * email and entEmail are separate; setting one never changes the other.
     */
    private String email;
    private String userAddr;
    /**
     * version and lowestversionno are text, so comparing them needs parsing: as strings "1.10"
     * sorts before "1.9".
     */
    private String version;
    private String lowestversionno;
    private String url;
    /**
     * logintype is text; which values are valid is not checked here.
     */
    private String logintype;
    /**
     * idcard and cardId are two distinct fields; setting one never affects the other.
     */
    private String idcard;
    /**
     * score is text; parse it before arithmetic and guard against null or non-numeric input.
     */
    private String score;
    /**
     * Birth and creation dates are plain strings with no format enforced here.
     */
    private String userBirth;
    /**
     * dbUrl and url are independent strings; neither is parsed or checked as a URL here.
     */
    private String dbUrl;
    /**
     * position and classPosition are separate strings; neither is derived from the other.
     */
    private String position;
    /**
     * company and companyName are two separate fields; setting one leaves the other unchanged.
     */
    private String company;
    private String companyName;
    /**
     * Held as String rather than boolean; the values it takes are decided by callers, not checked
     * here.
     */
    private String miguFlag;
    private String classPosition;
    private String userWechat;
    private String info;
    private String clientid;
    private String cardId;
    /**
     * The ent-prefixed fields from entName to entUser are a separate group of strings, each set
     * and read on its own.
     */
    private String entName;
    private String createDate;
    /**
     * Distinct from userStatus; this class never synchronises the two.
     */
    private String status;
    private String entPhone;
    private String entEmail;
    private String entAddress;
    private String entSite;
    private String entWechat;
    private String entInfo;
    private String entUser;
    private String remark;
    /**
     * groupId and groupName are independent; nothing keeps the name matching the id.
     */
    private String groupId;
    private String groupName;
    /**
     * Null until setMember is called; no empty list is created by default.
     */
    private List<String> member;
    /**
     * Primitive boolean, so it starts false and is serialized with the other fields.
     */
    private boolean check;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getHxuseruuid() {
        return hxuseruuid;
    }

    public void setHxuseruuid(String hxuseruuid) {
        this.hxuseruuid = hxuseruuid;
    }

    public String getHxusertype() {
        return hxusertype;
    }

    public void setHxusertype(String hxusertype) {
        this.hxusertype = hxusertype;
    }

    public String getHxuserpasswd() {
        return hxuserpasswd;
    }

    public void setHxuserpasswd(String hxuserpasswd) {
        this.hxuserpasswd = hxuserpasswd;
    }

    public String getHxuseractivated() {
        return hxuseractivated;
    }

    public void setHxuseractivated(String hxuseractivated) {
        this.hxuseractivated = hxuseractivated;
    }

    public String getHxusername() {
        return hxusername;
    }

    public void setHxusername(String hxusername) {
        this.hxusername = hxusername;
    }

    public String getUserQr() {
        return userQr;
    }

    public void setUserQr(String userQr) {
        this.userQr = userQr;
    }

    public String getExtend1() {
        return extend1;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    public String getExtend2() {
        return extend2;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    public String getUserProvince() {
        return userProvince;
    }

    public void setUserProvince(String userProvince) {
        this.userProvince = userProvince;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserAddr() {
        return userAddr;
    }

    public void setUserAddr(String userAddr) {
        this.userAddr = userAddr;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLowestversionno() {
        return lowestversionno;
    }

    public void setLowestversionno(String lowestversionno) {
        this.lowestversionno = lowestversionno;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogintype() {
        return logintype;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUserBirth() {
        return userBirth;
    }

    public void setUserBirth(String userBirth) {
        this.userBirth = userBirth;
    }

    public String getDbUrl() {
        return dbUrl;
    }

    public void setDbUrl(String dbUrl) {
        this.dbUrl = dbUrl;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMiguFlag() {
        return miguFlag;
    }

    public void setMiguFlag(String miguFlag) {
        this.miguFlag = miguFlag;
    }

    public String getClassPosition() {
        return classPosition;
    }

    public void setClassPosition(String classPosition) {
        this.classPosition = classPosition;
    }

    public String getUserWechat() {
        return userWechat;
    }

    public void setUserWechat(String userWechat) {
        this.userWechat = userWechat;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEntPhone() {
        return entPhone;
    }

    public void setEntPhone(String entPhone) {
        this.entPhone = entPhone;
    }

    public String getEntEmail() {
        return entEmail;
    }

    public void setEntEmail(String entEmail) {
        this.entEmail = entEmail;
    }

    public String getEntAddress() {
        return entAddress;
    }

    public void setEntAddress(String entAddress) {
        this.entAddress = entAddress;
    }

    public String getEntSite() {
        return entSite;
    }

    public void setEntSite(String entSite) {
        this.entSite = entSite;
    }

    public String getEntWechat() {
        return entWechat;
    }

    public void setEntWechat(String entWechat) {
        this.entWechat = entWechat;
    }

    public String getEntInfo() {
        return entInfo;
    }

    public void setEntInfo(String entInfo) {
        this.entInfo = entInfo;
    }

    public String getEntUser() {
        return entUser;
    }

    public void setEntUser(String entUser) {
        this.entUser = entUser;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean's state.
     */
    public List<String> getMember() {
        return member;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later edits to that list show through
     * getMember.
     */
    public void setMember(List<String> member) {
        this.member = member;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
