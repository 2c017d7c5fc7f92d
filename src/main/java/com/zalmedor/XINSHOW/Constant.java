/*
 * Collects string keys for account events, contact-list item identifiers, a robot message
 * attribute and change-notification action names, extending EaseConstant so its inherited keys are
 * reachable through the same class.
 */
package com.zalmedor.XINSHOW;

import com.hyphenate.easeui.EaseConstant;

/**
 * 常量类
 */
public class Constant extends EaseConstant{
	public final static String ACCOUNT_REMOVED = "account_removed";
	public static final String ACCOUNT_CONFLICT = "conflict";
	public static final String GROUP_USERNAME = "item_groups";
	//新的朋友
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	//聊天室
	public static final String CHAT_ROOM = "item_chatroom";
	//机器人
	public static final String CHAT_ROBOT = "item_robots";
	//消息
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

	public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

	public static final String ACTION_GROUP_CHANAGED = "action_group_changed";

}
