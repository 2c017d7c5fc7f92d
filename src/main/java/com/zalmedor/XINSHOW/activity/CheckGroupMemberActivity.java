/*
 * Lists a group's members from the "members" extra, looking each account up in the local database
 * under the "groupId" extra, and lets the user tick them. The initial ticks come from the
 * "allCheck" extra: "1" ticks everyone but the current user, anything else ticks accounts already
 * in Constants.checkMembers. The finish action writes the ticks back into that shared list and
 * closes the screen, so whichever screen reads the list sees the change on its next resume.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.db.DBManager;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组成员
 */
public class CheckGroupMemberActivity extends BaseActivity{

	private TextView title,sure;
	private ImageView back;
	private ListView listView;
	private CommonAdapter<UserInfo> adapter;
	private List<UserInfo> list = new ArrayList<UserInfo>();
	private List<String> members = new ArrayList<String>();
	private DBManager dbManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkgroupmemberactivity);
		dbManager = new DBManager(mContext);
		// The caller must supply the "members", "groupId", "allCheck" and "title" extras.
		members = getIntent().getStringArrayListExtra("members");
		for(int i=0;i<members.size();i++) {
			UserInfo info = dbManager.queryUserByUserIdAndGroupId(members.get(i), getIntent().getStringExtra("groupId"));
			// A member the local database doesn't hold (a group formed after sign-in) shows by its account.
			if(StringUtil.isEmpty(info.getUserAccount())) {
				info.setUserAccount(members.get(i));
				info.setUserName(members.get(i));
			}
			list.add(info);
		}
		// In this mode any earlier shared selection is ignored for the initial ticks.
		if(getIntent().getStringExtra("allCheck").equals("1")) {
			for(int i=0;i<list.size();i++) {
				if(!list.get(i).getUserAccount().equals(Constants.userInfo.getUserAccount())) {
					list.get(i).setCheck(true);
				}
			}
		} else {
			for(int i=0;i<list.size();i++) {
				for(int j=0;j<Constants.checkMembers.size();j++) {
					if(list.get(i).getUserAccount().equals(Constants.checkMembers.get(j))) {
						list.get(i).setCheck(true);
					}
				}
			}
		}
		title = (TextView) findViewById(R.id.title);
		sure = (TextView) findViewById(R.id.detils);
		listView = (ListView) findViewById(R.id.list);
		back = (ImageView) findViewById(R.id.back_img);
		title.setText(getIntent().getStringExtra("title"));
		sure.setVisibility(View.VISIBLE);
		sure.setText("完成");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Merges by account: ticked rows are added if absent, and unticked rows are
				// removed. Accounts not listed on this screen are left alone. E.g. shared ["a"],
				// with a unticked and b ticked, becomes ["b"].
				for(int i=0;i<list.size();i++) {
					if(list.get(i).isCheck()) {
						boolean isIn = false;
						for(int j=0;j<Constants.checkMembers.size();j++) {
							if(Constants.checkMembers.get(j).equals(list.get(i).getUserAccount())) {
								isIn = true;
								break;
							}
						}
						if(!isIn) {
							Constants.checkMembers.add(list.get(i).getUserAccount());
						}
					} else {
						for(int j=0;j<Constants.checkMembers.size();j++) {
							if(Constants.checkMembers.get(j).equals(list.get(i).getUserAccount())) {
								Constants.checkMembers.remove(j);
							}
						}
					}
				}
				finish();
			}
		});
		adapter = new CommonAdapter<UserInfo>(mContext, list, R.layout.item_checkmember) {
			@Override
			public void convert(final ViewHolder holder, final UserInfo t) {
				// A non-empty remark is shown in place of the user name.
				holder.setText(R.id.name, StringUtil.isNotEmpty(t.getRemark())?t.getRemark():t.getUserName());
				holder.setImageResourceByUrl(R.id.headIcon, StringUtil.getFullUrl(t.getUserPic()));
				if(t.isCheck()) {
					holder.setImageResource(R.id.check, R.drawable.xuanren_t);
				} else {
					holder.setImageResource(R.id.check, R.drawable.xuanren_f);
				}
				holder.setOnClickListener(R.id.check, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps on the current user's own row are ignored, so that row keeps its
						// initial tick state.
						if(t.getUserAccount().equals(Constants.userInfo.getUserAccount())) {
							return;
						}
						if(t.isCheck()) {
							// The row is looked up by the holder's position and toggled, then the
							// list is redrawn so the check icon follows the new state.
							list.get(holder.getPosition()).setCheck(false);
						} else {
							list.get(holder.getPosition()).setCheck(true);
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
		};
		listView.setAdapter(adapter);
	}

}
