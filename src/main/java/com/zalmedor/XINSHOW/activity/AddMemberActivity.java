/*
 * Reuses FriendActivity's contact list as a multi-select picker. Tapping a row flips its check
 * flag, and the confirm button gathers the checked IM ids into a comma list for buildGroupTask.
 * That task makes two server calls in order, group first and members second. Only when both
 * succeed are rows written locally and the group list screen, if open, refreshed.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.utils.ToastUtils;

/**
 * 创建群聊第二步：tick contacts, then the group chat (extras "name", "briefIntroduction") is
 * created on the server with the creator, the ticked members are added, and every member is kept
 * in the local database under the new group code, which is also the IM group id.
 */
public class AddMemberActivity extends FriendActivity {

	@Override
	protected void initView() {
		title.setText("选择成员");
		TextView sure = (TextView) findViewById(R.id.detils);
		sure.setVisibility(View.VISIBLE);
		sure.setText("确定");
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuilder ids = new StringBuilder();
				for (int i = 0; i < contactList.size(); i++) {
					if (contactList.get(i).isCheck()) {
						// The separator is added only once something is already appended; example:
						// checking a and c yields "a,c".
						ids.append(ids.length() == 0 ? "" : ",").append(contactList.get(i).getYzxId());
					}
				}
				if (ids.length() == 0) {
					ToastUtils.show(mContext, "请先选择成员");
				} else {
					showProgressDialog("正在创建...", mContext, null, true);
					new buildGroupTask(ids.toString()).execute();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				contactList.get(position).setCheck(!contactList.get(position).isCheck());
				adapter.notifyDataSetChanged();
			}
		});
	}

	class buildGroupTask extends AsyncTask<Void, Void, BaseNetResponse> {
		String ids;
		/**
		 * The task's creation time in milliseconds, fixed when the task object is built, so both
		 * server calls and every database row share the same code.
		 */
		String groupCode = String.valueOf(System.currentTimeMillis());

		buildGroupTask(String ids) {
			this.ids = ids;
		}

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse result = null;
			try {
				UserInfoManager manager = new UserInfoManager();
				result = manager.buildGroupChat(getIntent().getStringExtra("name"), groupCode, "200",
						Constants.userInfo.getUserAccount(), "1");
				// The member call runs only after the group exists; its response replaces the
				// first, so its success or cause is what onPostExecute reports.
				if (result.isSuccess()) {
					result = manager.addgroupusers(groupCode, ids);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					// The creator is prepended so the owner is stored alongside the chosen
					// members; for that row the name and picture come from the logged-in profile
					// rather than the database.
					for (String account : (Constants.userInfo.getUserAccount() + "," + ids).split(",")) {
						UserInfo info = dbManager.queryUserByUserId(account);
						if (account.equals(Constants.userInfo.getUserAccount())) {
							info.setUserAccount(account);
							info.setUserName(Constants.userInfo.getUserName());
							info.setUserPic(Constants.userInfo.getUserPic());
						}
						info.setGroupId(groupCode);
						dbManager.insertGroupData(info);
					}
					ToastUtils.show(mContext, "创建群组成功");
					if (GroupChatActivity.contactlistActivity != null) {
						GroupChatActivity.contactlistActivity.refresh();
					}
					finish();
				} else {
					ToastUtils.show(mContext, result.getCause());
				}
			} else {
				ToastUtils.show(mContext, "创建群组失败");
			}
			super.onPostExecute(result);
		}
	}
}
