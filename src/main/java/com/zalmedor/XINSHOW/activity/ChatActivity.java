/*
 * Chat screen built on the IM client's conversation for one peer or group. Each onResume runs
 * LoadTask. For a group, that task first fetches the group name once, then copies all of the
 * conversation's messages into the adapter's list and scrolls to the last one. Sending runs
 * SendTask, and a successful send starts another LoadTask so the new message appears. The
 * logged-in user's messages align right and all others align left.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.utils.DateUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.zalmedor.XINSHOW.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation with the account or group in the "userId" extra; "chatType" 2 means a group, whose
 * title bar leads to GroupChatDetailActivity.
 */
public class ChatActivity extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy only if it still refers to this instance, so a
	 * newer chat screen's reference survives an older one closing.
	 */
	public static ChatActivity activityInstance;
	/**
	 * Peer account for a single chat, or the group id when isGroup; used both to open the
	 * conversation and as the message target.
	 */
	private String toChatUsername;
	private boolean isGroup;
	/**
	 * Null until LoadTask fetches it; once set it is not fetched again, and it is handed to the
	 * group detail screen.
	 */
	private String groupName;
	private TextView title;
	private EditText content;
	private ListView listView;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private CommonAdapter<EMMessage> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatactivity);
		activityInstance = this;
		toChatUsername = getIntent().getStringExtra("userId");
		// A missing extra defaults to 1, so any value other than 2 is treated as a single chat.
		isGroup = getIntent().getIntExtra("chatType", 1) == 2;
		title = (TextView) findViewById(R.id.title);
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (isGroup) {
			title.setText("群聊");
			TextView detail = (TextView) findViewById(R.id.detils);
			detail.setVisibility(View.VISIBLE);
			detail.setText("群信息");
			detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, GroupChatDetailActivity.class)
							.putExtra("groupId", toChatUsername).putExtra("groupName", groupName));
				}
			});
		} else {
			title.setText(getNick(UserUtils.getUserInfo(mContext, toChatUsername), toChatUsername));
		}
		content = (EditText) findViewById(R.id.content);
		listView = (ListView) findViewById(R.id.list);
		adapter = new CommonAdapter<EMMessage>(mContext, messages, R.layout.item_chatmsg) {
			@Override
			public void convert(ViewHolder holder, EMMessage msg) {
				// Comparing the sender with the logged-in account decides both the label and the
				// alignment; other senders are named through getNick over all known users.
				boolean mine = msg.getFrom().equals(Constants.userInfo.getUserAccount());
				String name = mine ? Constants.userInfo.getUserName()
						: getNick(UserUtils.getUserInfoFromAll(mContext, msg.getFrom()), msg.getFrom());
				// Header line is the name, two spaces, then month-day and time of the message.
				holder.setText(R.id.name, name + "  " + DateUtil.millSecond2String("MM-dd kk:mm", msg.getMsgTime()));
				holder.setText(R.id.text, msg.getText());
				((LinearLayout) holder.getView(R.id.msgLayout)).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			}
		};
		listView.setAdapter(adapter);
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = content.getText().toString().trim();
				// Whitespace-only input is ignored because the text is trimmed first.
				if (text.length() == 0) {
					return;
				}
				content.setText("");
				new SendTask(text).execute();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		new LoadTask().execute();
	}

	/** 备注优先，其次用户名，都没有时用账号 */
	public static String getNick(UserInfo info, String account) {
		// Example: an empty remark and a present user name give the user name; a null info always
		// gives the account.
		if (info != null && StringUtil.isNotEmpty(info.getRemark())) {
			return info.getRemark();
		}
		if (info != null && StringUtil.isNotEmpty(info.getUserName())) {
			return info.getUserName();
		}
		return account;
	}

	class LoadTask extends AsyncTask<Void, Void, List<EMMessage>> {
		@Override
		protected List<EMMessage> doInBackground(Void... params) {
			try {
				// The group-name network lookup happens only on the first load for a group; later
				// loads only read the conversation.
				if (isGroup && groupName == null) {
					groupName = EMClient.getInstance().groupManager().getGroupFromServer(toChatUsername).getGroupName();
				}
				return EMClient.getInstance().chatManager().getConversation(toChatUsername, isGroup).getAllMessages();
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
			// Null signals a failed lookup; onPostExecute then keeps the current list unchanged.
			return null;
		}

		@Override
		protected void onPostExecute(List<EMMessage> result) {
			// Title changes from the 群聊 placeholder to the real group name once it is known.
			if (groupName != null) {
				title.setText(groupName);
			}
			if (result != null) {
				messages.clear();
				messages.addAll(result);
				adapter.notifyDataSetChanged();
				listView.setSelection(messages.size() - 1);
			}
			super.onPostExecute(result);
		}
	}

	class SendTask extends AsyncTask<Void, Void, Boolean> {
		String text;

		SendTask(String text) {
			this.text = text;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Addressed to the peer or group id; it goes out as a single chat unless the type is
			// switched to group below.
			EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
			if (isGroup) {
				message.setChatType(EMMessage.ChatType.GroupChat);
			}
			try {
				EMClient.getInstance().chatManager().sendMessage(message);
				return true;
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				new LoadTask().execute();
			} else {
				ToastUtils.show(mContext, "发送失败");
			}
			super.onPostExecute(result);
		}
	}
}
