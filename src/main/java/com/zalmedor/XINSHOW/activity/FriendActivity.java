/*
 * Contact list screen, and also the base class for AddMemberActivity. onCreate wires the list, the
 * side letter bar and the search box, and calls the initView hook before attaching the adapter.
 * Each onResume fetches contact ids from the IM server in getContactlistTask. On the main thread
 * those ids are matched against the local database, reserved entries are dropped, and the rest are
 * sorted into contactList, which the adapter reads directly.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.zalmedor.XINSHOW.Constant;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.ContactAdapter;
import com.zalmedor.XINSHOW.db.DBManager;
import com.zalmedor.XINSHOW.domain.User;
import com.zalmedor.XINSHOW.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 通讯录：the IM contacts found in the local remark database, sorted by index letter, under the
 * entries "新的朋友" and "群聊". AddMemberActivity reuses the list to pick members.
 */
public class FriendActivity extends BaseActivity {
	/**
	 * Assigned only in this class's initView, so it stays null while a subclass that overrides
	 * initView is showing; cleared in onDestroy only if it still points here.
	 */
	public static FriendActivity contactlistActivity;
	/**
	 * Shared with the adapter by reference; it is cleared and refilled in place, never replaced,
	 * so the adapter keeps seeing the same list.
	 */
	protected List<User> contactList = new ArrayList<User>();
	protected ContactAdapter adapter;
	protected ListView listView;
	protected TextView title;
	protected DBManager dbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendactivity);
		// Keeps the keyboard hidden for the search box when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dbManager = new DBManager(mContext);
		title = (TextView) findViewById(R.id.title);
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.list);
		((Sidebar) findViewById(R.id.sidebar)).setListView(listView);
		// Runs before setAdapter because header views added in initView must exist before the
		// adapter is attached on older Android versions.
		initView();
		adapter = new ContactAdapter(mContext, R.layout.row_contact, contactList);
		listView.setAdapter(adapter);
		((EditText) findViewById(R.id.query)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke re-filters the adapter with the whole current query text.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (contactlistActivity == this) {
			contactlistActivity = null;
		}
		super.onDestroy();
	}

	protected void initView() {
		contactlistActivity = this;
		title.setText("通讯录");
		View entries = getLayoutInflater().inflate(R.layout.item_friendentry, null);
		entries.findViewById(R.id.newFriends).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, NewFriendActivity.class));
			}
		});
		entries.findViewById(R.id.groupChat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, GroupChatActivity.class));
			}
		});
		listView.addHeaderView(entries);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(mContext, FriendDetailActivity.class).putExtra("userAccount",
						contactList.get(position - listView.getHeaderViewsCount()).getYzxId()));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		new getContactlistTask().execute();
	}

	public void shutdown() {
		finish();
	}

	class getContactlistTask extends AsyncTask<Void, Void, List<String>> {
		@Override
		protected List<String> doInBackground(Void... params) {
			try {
				return EMClient.getInstance().contactManager().getAllContactsFromServer();
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
			// Null on failure; the clear in onPostExecute then leaves an empty list rather than
			// stale rows.
			return null;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			contactList.clear();
			// Only ids that have a row in the local database appear; the returned map is keyed by
			// user id.
			Map<String, User> users = result == null ? null : dbManager.queryUserListByUserId(result);
			if (users != null) {
				for (Map.Entry<String, User> entry : users.entrySet()) {
					// Reserved ids for the new-friends and group entries are skipped, since those
					// appear as header rows.
					if (!entry.getKey().equals(Constant.NEW_FRIENDS_USERNAME) && !entry.getKey().equals(Constant.GROUP_USERNAME))
						contactList.add(entry.getValue());
				}
				Collections.sort(contactList, new Comparator<User>() {
					@Override
					public int compare(User lhs, User rhs) {
						// Ordered by header string, e.g. "A" before "B"; Collections.sort is
						// stable, so equal headers keep their map iteration order.
						return lhs.getHeader().compareTo(rhs.getHeader());
					}
				});
			}
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
}
