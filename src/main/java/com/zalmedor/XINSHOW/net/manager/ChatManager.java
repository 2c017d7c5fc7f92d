/*
 * Adds only a log tag and a response string to the inherited request setup, with no request
 * methods.
 */
package com.zalmedor.XINSHOW.net.manager;

public class ChatManager extends BaseManager {

	private static final String TAG = ChatManager.class.getSimpleName();
	private String responesString;

}
