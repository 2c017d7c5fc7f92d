/*
 * Lists the conversations held by the IM SDK and opens a chat when one is tapped. Each time the
 * fragment resumes or becomes visible, ConversationTask reads every conversation on a background
 * thread and fetches group names from the server when any conversation is a group. Then, on the UI
 * thread, it replaces the conversations list the adapter reads, merges the names into groupNames
 * and shows the empty view when nothing is left.
 */
package com.zalmedor.XINSHOW.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.ChatActivity;
import com.zalmedor.XINSHOW.activity.FriendActivity;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.utils.DateUtil;
import com.zalmedor.XINSHOW.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息：the IM conversations, newest first; "通讯录" opens FriendActivity.
 */
public class ChatFragment extends Fragment {
	/**
	 * Set to this instance each time onCreateView runs.
	 */
	public static ChatFragment chatFragment;
	private View view;
	private TextView nothing;
	/**
	 * The adapter's backing list; only onPostExecute changes it, on the UI thread.
	 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	/**
	 * Maps group id to name and only ever grows, so names from earlier fetches stay when a later
	 * fetch does not return them.
	 */
	private Map<String, String> groupNames = new HashMap<String, String>();
	private CommonAdapter<EMConversation> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.chatfragment, container, false);
		chatFragment = this;
		view.findViewById(R.id.back_img).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.title)).setText("消息");
		TextView contacts = (TextView) view.findViewById(R.id.detils);
		contacts.setVisibility(View.VISIBLE);
		contacts.setText("通讯录");
		contacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), FriendActivity.class));
			}
		});
		nothing = (TextView) view.findViewById(R.id.nothing);
		ListView listView = (ListView) view.findViewById(R.id.list);
		adapter = new CommonAdapter<EMConversation>(getActivity(), conversations, R.layout.item_conversation) {
			@Override
			public void convert(ViewHolder holder, EMConversation conversation) {
				String id = conversation.conversationId();
				if (conversation.isGroup()) {
					// Falls back to the raw conversation id until a fetch has supplied a name.
					holder.setText(R.id.name, groupNames.containsKey(id) ? groupNames.get(id) : id);
					holder.setImageResource(R.id.headIcon, R.drawable.headcircle);
				} else {
					UserInfo info = UserUtils.getUserInfo(mContext, id);
					holder.setText(R.id.name, ChatActivity.getNick(info, id));
					// With no user info the loader gets a null URL, and the headcircle default
					// below fills the avatar.
					holder.setImageResourceByUrlCircle(R.id.headIcon, info == null ? null : info.getUserPic());
					holder.setImageResourceDefault(R.drawable.headcircle);
				}
				EMMessage last = conversation.getLastMessage();
				holder.setText(R.id.message, last == null ? "" : last.getText());
				// A conversation with no last message shows a blank message and time.
				holder.setText(R.id.time, last == null ? "" : DateUtil.millSecond2String("MM-dd kk:mm", last.getMsgTime()));
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = conversations.get(position);
				Intent intent = new Intent(getActivity(), ChatActivity.class).putExtra("userId", conversation.conversationId());
				// Only group chats carry chatType 2; one-to-one chats send no chatType extra.
				if (conversation.isGroup()) {
					intent.putExtra("chatType", 2);
				}
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setRefrsh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			setRefrsh();
		}
	}

	public void setRefrsh() {
		new ConversationTask().execute();
	}

	class ConversationTask extends AsyncTask<Void, Void, List<EMConversation>> {
		/**
		 * Filled off the UI thread and merged into groupNames only in onPostExecute, so the shared
		 * map is written on the UI thread alone.
		 */
		Map<String, String> names = new HashMap<String, String>();

		@Override
		protected List<EMConversation> doInBackground(Void... params) {
			List<EMConversation> list = null;
			try {
				list = new ArrayList<EMConversation>(
						EMClient.getInstance().chatManager().getAllConversations().values());
				for (EMConversation conversation : list) {
					if (conversation.isGroup()) {
						// One server fetch covers every group, hence the break after the first
						// group conversation; with no group conversation no request is made.
						for (EMGroup group : EMClient.getInstance().groupManager().getJoinedGroupsFromServer()) {
							names.put(group.getGroupId(), group.getGroupName());
						}
						break;
					}
				}
				return list;
			} catch (Exception e) {
				// If reading conversations throws, list stays null and the screen is left as it
				// was. If the group fetch throws, the conversations still show with the names
				// gathered so far.
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<EMConversation> result) {
			if (result != null) {
				groupNames.putAll(names);
				conversations.clear();
				conversations.addAll(result);
				adapter.notifyDataSetChanged();
				nothing.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
			}
			super.onPostExecute(result);
		}
	}
}
