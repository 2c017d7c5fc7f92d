/*
 * Chat user whose username is lowercased before it reaches the EaseUser constructor, so a null
 * username throws there.
 */
package com.zalmedor.XINSHOW.domain;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 机器人对象
 */
public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username.toLowerCase());
    }
}
