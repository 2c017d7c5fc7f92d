/*
 * Sets up the IM client once per process and attaches two app-wide listeners: a contact listener
 * that records friend invitations, and a receiver for the incoming-call broadcast. getInstance
 * creates the single helper lazily under a class lock. init must run before any other EMClient
 * call, which is why XinShowApplication calls it from onCreate. Invitations arrive on a background
 * thread and are handed to the main thread, where they join Constants.ContactInvitedList without
 * duplicates and the open NewFriendActivity, if any, refreshes.
 */
package com.zalmedor.XINSHOW;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.zalmedor.XINSHOW.activity.NewFriendActivity;
import com.zalmedor.XINSHOW.receiver.CallReceiver;

/**
 * 环信（IM）初始化：好友邀请监听、来电广播。
 */
public class DemoHelper {

	/** 来电广播的action */
	public static final String ACTION_INCOMING_CALL = "com.zalmedor.XINSHOW.incoming_call";

	private static DemoHelper instance;

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public void init(Context context) {
		EMOptions options = new EMOptions();
		// Points the client's REST calls at the app's own server domain; the options only take
		// effect because they are passed into init below.
		options.setRestServer(Constants.domain);
		EMClient.getInstance().init(context, options);
		EMClient.getInstance().contactManager().setContactListener(new ContactListener());
		IntentFilter filter = new IntentFilter(ACTION_INCOMING_CALL);
		// From API 33 a receiver registered at runtime must declare whether other apps may send to
		// it; not exported limits the call broadcast to this app.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(new CallReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(new CallReceiver(), filter);
		}
	}

	public boolean isLoggedIn() {
		return EMClient.getInstance().isLoggedInBefore();
	}

	/** 监听回调在后台线程，邀请列表在主线程更新 */
	private class ContactListener implements EMContactListener {

		@Override
		public void onContactInvited(final String username, String reason) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (!Constants.ContactInvitedList.contains(username)) {
						Constants.ContactInvitedList.add(username);
					}
					if (NewFriendActivity.newFriendActivity != null) {
						NewFriendActivity.newFriendActivity.refresh();
					}
				}
			});
		}

		@Override
		public void onContactAdded(String username) {
		}

		@Override
		public void onContactDeleted(String username) {
		}

		@Override
		public void onFriendRequestAccepted(String username) {
		}

		@Override
		public void onFriendRequestDeclined(String username) {
		}
	}
}
