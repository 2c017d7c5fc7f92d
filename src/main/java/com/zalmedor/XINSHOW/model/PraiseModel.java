/*
 * Mutable bean holding four Strings (userId, trueName, userPic and type) with plain accessors and
 * no validation.
 */
package com.zalmedor.XINSHOW.model;

public class PraiseModel {

    private String userId;
    private String trueName;
    private String userPic;
    /**
     * Free text; no set of allowed values is enforced, and it reads as null until set.
     */
    private String type;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
