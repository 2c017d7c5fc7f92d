/*
 * Adds login data to the base reply: the user record, an update flag, an address string, a change
 * log, and the newest and lowest version strings. Like its parent, it only stores and returns
 * values and keeps every base field.
 */
package com.zalmedor.XINSHOW.net.model;

import com.zalmedor.XINSHOW.model.UserInfo;

public class LoginResponse extends BaseNetResponse {

    private UserInfo userInfo;
    // 是否需要更新
    private boolean isUpdate;
    private String url;
    //更新日志
    private String changeLog;
    //服务器最新版本号
    private String versionno;
    //服务器最小版本号
    private String lowestversionno;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * False unless set, so a reply that omits the flag reads as "no update".
     */
    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    /**
     * Both version numbers are kept as raw text, and nothing here compares them or puts them in
     * order.
     */
    public String getLowestversionno() {
        return lowestversionno;
    }

    public void setLowestversionno(String lowestversionno) {
        this.lowestversionno = lowestversionno;
    }

    public String getVersionno() {
        return versionno;
    }

    public void setVersionno(String versionno) {
        this.versionno = versionno;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

}
