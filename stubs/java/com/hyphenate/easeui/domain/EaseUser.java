// Stand-in for the EaseUI library's EaseUser.
package com.hyphenate.easeui.domain;

public class EaseUser {
    protected String username;

    public EaseUser(String username) {
        this.username = username;
    }
}
