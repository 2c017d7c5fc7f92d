/*
 * Shows one activity's details, loaded by the activityId extra of the launching intent, and lets
 * the user join it, leave it with a reason, open its group chat, post a moment or view its
 * members. onCreate builds the views and starts two background tasks. One loads the detail into
 * activismModel and sets every label, avatar and the join-button state. The other caches the chat
 * groups the user has joined. Joining and leaving each call the server and then reload the detail;
 * a join also fetches a profile for each member, the organiser and the current user, and saves it
 * in the local database under the activity's group code. activismModel and groups are shared by
 * these tasks and the click handler, which reads whatever the last finished task stored.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.db.DBManager;
import com.zalmedor.XINSHOW.model.ActivismModel;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.net.manager.ActivitsmManager;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.DateUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.zalmedor.XINSHOW.widget.CircleBitmapDisplayer;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情
 */
public class ActivismDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set to this activity in onCreate and used as the context for dialogs, toasts, intents and
	 * the database helper.
	 */
	private Context mContext;
	private TextView title, hdName, hdTimeStart, hdTimeEnd, hdPalce,
			attendNowNo, attendAllNo, hdDetail, reminder, hdPalce_txt, charge,
			chargeRules, promoterName, promoterTime, gridNowNo, deadlineTime,
			intParty, shareMember;
	private ImageView back, bg_icon, head_icon1, head_icon2, head_icon3,
			head_icon4, promoterHead_icon;
	private Button attend, out, chat, wonderfulMoment;
	private RelativeLayout title_layout, attendNo_layout;
	private BitmapUtils mBitmapUtils;
	private LinearLayout chargeRules_layout, inorno_layout, chat_layout,
			out_layout, hdDetail_layout, reminder_layout, afterInLayout;
	/**
	 * Holds the latest detail from the server. It is replaced on each successful load and read by
	 * the click handler and the join task; until the first load finishes it is a freshly built,
	 * empty model.
	 */
	private ActivismModel activismModel = new ActivismModel();
	private List<ActivismModel> attendModels = new ArrayList<ActivismModel>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in initView and passed to every avatar load through imageLoader, so avatars are drawn
	 * round and fall back to the circle drawable on failure or an empty URI.
	 */
	private DisplayImageOptions options;
	/**
	 * Rebuilt on every successful join from the member ids, then the organiser, then the current
	 * user, so one user can appear more than once.
	 */
	private List<String> accounts = new ArrayList<String>();
	/**
	 * Chat groups the user belongs to. The list is replaced only when a fetch returns one, so a
	 * failed fetch keeps the previous list.
	 */
	private List<EMGroup> groups = new ArrayList<EMGroup>();
	private DBManager dbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activismdetailactivity);
		mContext = this;
		// Created before initData so that the profile-saving tasks started later can use it.
		dbManager = new DBManager(mContext);
		initView();
		initData();
	}

	private void initView() {
		// Not cancellable, and only the detail task's onPostExecute closes it, so the screen stays
		// blocked until the first load returns or fails.
		showProgressDialog("内容加载中...", mContext, null, false);
		// 配置参数
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new CircleBitmapDisplayer())
				.showImageOnFail(R.drawable.headcircle)
				.showImageForEmptyUri(R.drawable.headcircle).build();
		// Used only for the large header picture; avatars go through imageLoader instead.
		mBitmapUtils = new BitmapUtils(mContext);
		mBitmapUtils.configMemoryCacheEnabled(true);
		mBitmapUtils.configDiskCacheEnabled(true);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.xiangqingtu_icon);
		title = (TextView) findViewById(R.id.title);
		hdName = (TextView) findViewById(R.id.hdName);
		hdTimeStart = (TextView) findViewById(R.id.hdTimeStart);
		hdTimeEnd = (TextView) findViewById(R.id.hdTimeEnd);
		hdPalce = (TextView) findViewById(R.id.hdPalce);
		attendNowNo = (TextView) findViewById(R.id.attendNowNo);
		attendAllNo = (TextView) findViewById(R.id.attendAllNo);
		hdDetail = (TextView) findViewById(R.id.hdDetail);
		reminder = (TextView) findViewById(R.id.reminder);
		hdPalce_txt = (TextView) findViewById(R.id.hdPalce_txt);
		charge = (TextView) findViewById(R.id.charge);
		chargeRules = (TextView) findViewById(R.id.chargeRules);
		promoterName = (TextView) findViewById(R.id.promoterName);
		promoterTime = (TextView) findViewById(R.id.promoterTime);
		gridNowNo = (TextView) findViewById(R.id.gridNowNo);
		deadlineTime = (TextView) findViewById(R.id.deadlineTime);
		intParty = (TextView) findViewById(R.id.intParty);
		shareMember = (TextView) findViewById(R.id.shareMember);
		back = (ImageView) findViewById(R.id.back_img);
		bg_icon = (ImageView) findViewById(R.id.bg_icon);
		head_icon1 = (ImageView) findViewById(R.id.head_icon1);
		head_icon2 = (ImageView) findViewById(R.id.head_icon2);
		head_icon3 = (ImageView) findViewById(R.id.head_icon3);
		head_icon4 = (ImageView) findViewById(R.id.head_icon4);
		promoterHead_icon = (ImageView) findViewById(R.id.promoterHead_icon);
		attend = (Button) findViewById(R.id.attend);
		out = (Button) findViewById(R.id.out);
		chat = (Button) findViewById(R.id.chat);
		wonderfulMoment = (Button) findViewById(R.id.wonderfulMoment);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		attendNo_layout = (RelativeLayout) findViewById(R.id.attendNo_layout);
		chargeRules_layout = (LinearLayout) findViewById(R.id.chargeRules_layout);
		inorno_layout = (LinearLayout) findViewById(R.id.inorno_layout);
		chat_layout = (LinearLayout) findViewById(R.id.chat_layout);
		out_layout = (LinearLayout) findViewById(R.id.out_layout);
		hdDetail_layout = (LinearLayout) findViewById(R.id.hdDetail_layout);
		reminder_layout = (LinearLayout) findViewById(R.id.reminder_layout);
		afterInLayout = (LinearLayout) findViewById(R.id.afterInLayout);

	}

	private void initData() {
		title.setText("活动详情");
		back.setOnClickListener(this);
		attend.setOnClickListener(this);
		chat_layout.setOnClickListener(this);
		out_layout.setOnClickListener(this);
		attendNo_layout.setOnClickListener(this);
		bg_icon.setOnClickListener(this);
		out.setOnClickListener(this);
		chat.setOnClickListener(this);
		wonderfulMoment.setOnClickListener(this);

		// Both tasks use execute(), which on current Android runs tasks one at a time on a shared
		// background thread, so the detail load starts before the group fetch.
		new activismDetailTask().execute();
		new getGroupContactlistTask().execute();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		// The button and the chat row both start the same join request; unlike the first load,
		// this progress dialog can be cancelled.
		case R.id.attend:
			showProgressDialog("正在加入...", mContext, null, true);
			new addActivismTask().execute();
			break;
		case R.id.chat_layout:
			showProgressDialog("正在加入...", mContext, null, true);
			new addActivismTask().execute();
			break;
		case R.id.out:
			// The reason typed here reaches the leave request only when the user confirms; cancel
			// closes the dialog and discards it.
			final EditText editText = new EditText(mContext);
			editText.setWidth(200);
			editText.setHeight(150);
			editText.setHint("请输入不参加理由");
			editText.setBackgroundColor(Color.WHITE);
			Dialog dialog = new AlertDialog.Builder(mContext, 3).setView(editText)
					.setPositiveButton("确定", new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showProgressDialog("正在退出...", mContext, null, true);
							new outActivismTask(editText.getText().toString())
									.execute();
						}
					}).setNegativeButton("取消", null).create();
			dialog.show();
			break;
		case R.id.chat:
			// Chat opens only if the activity's group code equals the id of a group in the cached
			// list. If the group fetch has not finished or has failed, the list may be empty and
			// the toast shows instead.
			boolean isIn = false;
			for (int i = 0; i < groups.size(); i++) {
				if (activismModel.getGroupCode().equals(groups.get(i).getGroupId())) {
					isIn = true;
					break;
				}
			}
			if (isIn) {
				intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("chatType", 2);
				intent.putExtra("userId", activismModel.getGroupCode());
				startActivity(intent);
			} else {
				ToastUtils.show(mContext, "当前队伍聊天不可用");
			}
			break;
		case R.id.wonderfulMoment:
			mContext.startActivity(new Intent(mContext,
					AddWonderfulMomentActivity.class).putExtra("activityId",
					activismModel.getActivityId()));
			break;
		case R.id.attendNo_layout:
			mContext.startActivity(new Intent(mContext,
					PartyMemberActivity.class).putExtra("activityId",
					activismModel.getActivityId()).putExtra("title", "活动成员"));
			break;
		default:
			break;
		}

	}

	/**
	 * 活动详情
	 */
	class activismDetailTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			// Any exception leaves the result null, and onPostExecute then closes the screen
			// without a message.
			BaseNetResponse baseNetResponse = null;
			try {
				baseNetResponse = new ActivitsmManager()
						.activismDetail(getIntent().getStringExtra("activityId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseNetResponse;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {

			super.onPostExecute(result);
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					activismModel = (ActivismModel) result.getCommobj();

					if (StringUtil.isNotEmpty(activismModel.getActivityPic())) {
						String furi = StringUtil.getFullUrl(activismModel
								.getActivityPic());
						mBitmapUtils.display(bg_icon, furi);
					}

					// Parsed as an int, so a count that is not a number throws here and the rest
					// of the screen is not filled.
					if (Integer.parseInt(activismModel.getMomentUserCount()) > 0) {
						shareMember.setText(activismModel.getMomentUserNames()
								+ "等" + activismModel.getMomentUserCount()
								+ "人已经分享精彩瞬间");
					}else {
						shareMember.setVisibility(View.VISIBLE);
					}
					hdName.setText(activismModel.getActivityTitle());
					// Only the first 16 characters are kept, and a shorter string throws
					// StringIndexOutOfBoundsException; the two lines below work the same way.
					hdTimeStart.setText("开始时间："
							+ activismModel.getStartDate().substring(0, 16));
					hdTimeEnd.setText("结束时间："
							+ activismModel.getEndDate().substring(0, 16));
					deadlineTime.setText("报名截止时间："
							+ activismModel.getDeadlineDate().substring(0, 16));
					hdPalce.setText(activismModel.getActivityAddress());

					// Empty content or an empty remark hides the whole section, label included,
					// rather than showing a blank text.
					if(StringUtil.isEmpty(activismModel.getActivityContent())){
						hdDetail_layout.setVisibility(View.GONE);
					}else{
						hdDetail.setText(activismModel.getActivityContent());
					}

					if(StringUtil.isEmpty(activismModel.getRemark())){
						reminder_layout.setVisibility(View.GONE);
					}else{
						reminder.setText(activismModel.getRemark());
					}

					chargeRules.setText(activismModel.getActivityFee());

					promoterName.setText(activismModel.getUserName());
					promoterTime.setText(activismModel.getCreateDate());
					imageLoader.displayImage(
							StringUtil.getFullUrl(activismModel.getUserPic()),
							promoterHead_icon, options);

					// Counts are shown as given. With 3 joined out of 10 the views read 3, /10)
					// and 等3人.
					attendNowNo.setText(activismModel.getTotalCount());
					attendAllNo.setText("/" + activismModel.getUserCount() + ")");
					gridNowNo.setText("等" + activismModel.getTotalCount() + "人");

					// The total, compared as a string, picks how many of the four avatar slots
					// show; any value other than 0 to 3, including larger totals, shows all four.
					// A picture is loaded only when the member list has that many entries, so with
					// total 2 and one member model the second slot is visible but gets no new
					// picture.
					if (activismModel.getTotalCount().equals("0")) {
						head_icon1.setVisibility(View.GONE);
						head_icon2.setVisibility(View.GONE);
						head_icon3.setVisibility(View.GONE);
						head_icon4.setVisibility(View.GONE);
					} else if (activismModel.getTotalCount().equals("1")) {
						head_icon1.setVisibility(View.VISIBLE);
						head_icon2.setVisibility(View.GONE);
						head_icon3.setVisibility(View.GONE);
						head_icon4.setVisibility(View.GONE);

						// Unlike the other branches, this one needs exactly one member model; with
						// none or several the slot gets no new picture.
						if (activismModel.getMemberModels().size() == 1) {
							imageLoader.displayImage(
									StringUtil.getFullUrl(activismModel
											.getMemberModels().get(0)
											.getUserPic()), head_icon1, options);
						}
					} else if (activismModel.getTotalCount().equals("2")) {
						head_icon1.setVisibility(View.VISIBLE);
						head_icon2.setVisibility(View.VISIBLE);
						head_icon3.setVisibility(View.GONE);
						head_icon4.setVisibility(View.GONE);

						if (activismModel.getMemberModels().size() >= 1) {
							imageLoader.displayImage(
									StringUtil.getFullUrl(activismModel
											.getMemberModels().get(0)
											.getUserPic()), head_icon1, options);
						}
						if (activismModel.getMemberModels().size() >= 2) {
							imageLoader.displayImage(
									StringUtil.getFullUrl(activismModel
											.getMemberModels().get(1)
											.getUserPic()), head_icon2, options);
						}
					} else if (activismModel.getTotalCount().equals("3")) {
						head_icon1.setVisibility(View.VISIBLE);
						head_icon2.setVisibility(View.VISIBLE);
						head_icon3.setVisibility(View.VISIBLE);
						head_icon4.setVisibility(View.GONE);

						if (activismModel.getMemberModels().size() >= 1) {
							imageLoader.displayImage(
									StringUtil.getFullUrl(activismModel
											.getMemberModels().get(0)
											.getUserPic()), head_icon1, options);
						}
						if (activismModel.getMemberModels().size() >= 2) {
							imageLoader.displayImage(
									StringUtil.getFullUrl(activismModel
											.getMemberModels().get(1)
											.getUserPic()), head_icon2, options);
						}
						if (activismModel.getMemberModels().size() >= 3) {
							imageLoader.displayImage(
									StringUtil.getFullUrl(activismModel
											.getMemberModels().get(2)
											.getUserPic()), head_icon3, options);
						}
					} else {
						head_icon1.setVisibility(View.VISIBLE);
						head_icon2.setVisibility(View.VISIBLE);
						head_icon3.setVisibility(View.VISIBLE);
						head_icon4.setVisibility(View.VISIBLE);

						if (activismModel.getMemberModels().size() >= 1) {
							imageLoader.displayImage(
									StringUtil.getFullUrl(activismModel
											.getMemberModels().get(0)
											.getUserPic()), head_icon1, options);
						}
						if (activismModel.getMemberModels().size() >= 2) {
							imageLoader.displayImage(
									StringUtil.getFullUrl(activismModel
											.getMemberModels().get(1)
											.getUserPic()), head_icon2, options);
						}
						if (activismModel.getMemberModels().size() >= 3) {
							imageLoader.displayImage(
									StringUtil.getFullUrl(activismModel
											.getMemberModels().get(2)
											.getUserPic()), head_icon3, options);
						}
						if (activismModel.getMemberModels().size() >= 4) {
							imageLoader.displayImage(
									StringUtil.getFullUrl(activismModel
											.getMemberModels().get(3)
											.getUserPic()), head_icon4, options);
						}
					}

					// Branch order decides the state. The end-time check comes first, so an ended
					// activity shows as ended even for a member. The end and deadline strings get
					// ':00' appended before conversion, and each is compared with DateUtil's value
					// for the current time.
					if (DateUtil.getTime1970(DateUtil.getDateTime()) > DateUtil
							.getTime1970(activismModel.getEndDate() + ":00")) {
						attend.setBackgroundColor(Color.parseColor("#BFBFBF"));
						attend.setText("活动已结束");
						attend.setClickable(false);
						inorno_layout.setVisibility(View.GONE);
						afterInLayout.setVisibility(View.GONE);
						attend.setVisibility(View.VISIBLE);
					} else if ((!activismModel.getTotalCount().equals(
							activismModel.getUserCount())
							&& DateUtil.getTime1970(DateUtil.getDateTime()) <= DateUtil
									.getTime1970(activismModel.getDeadlineDate()
											+ ":00"))
							|| activismModel.getIsIn().equals("1")) {
						// 已加入，或尚可报名
						if (activismModel.getIsIn().equals("1")) {
							// Reached when the user has joined (isIn '1'), or when the total
							// differs from the capacity and the deadline has not passed. Example:
							// total '10', capacity '10' and isIn '1' still land here and show the
							// joined layout, while the same numbers with isIn '0' fall through to
							// the full state. Total and capacity are compared as strings, so '10'
							// and '010' count as different.
							afterInLayout.setVisibility(View.VISIBLE);
							attend.setVisibility(View.GONE);
						} else if (activismModel.getIsIn().equals("0") || activismModel.getIsIn().equals("")) {
							// isIn values '0', empty and '2' all show the join button; any other
							// value leaves both views as they were.
							attend.setVisibility(View.VISIBLE);
							afterInLayout.setVisibility(View.GONE);
							attend.setText("加入队伍");
						}else if (activismModel.getIsIn().equals("2")) {
							attend.setVisibility(View.VISIBLE);
							afterInLayout.setVisibility(View.GONE);
							attend.setText("加入队伍");
						}
					} else if (activismModel.getTotalCount().equals(
							activismModel.getUserCount())) {
						// Reached only when total and capacity are equal and the user has not
						// joined, since the previous branch takes every joined user.
						attend.setBackgroundColor(Color.parseColor("#BFBFBF"));
						attend.setText("人数已满");
						attend.setClickable(false);
						inorno_layout.setVisibility(View.GONE);
						afterInLayout.setVisibility(View.GONE);
						attend.setVisibility(View.VISIBLE);
					} else {
						// Reached when total and capacity differ but the deadline has passed, and
						// the user has not joined.
						attend.setBackgroundColor(Color.parseColor("#BFBFBF"));
						attend.setText("报名已结束");
						attend.setClickable(false);
						inorno_layout.setVisibility(View.GONE);
						afterInLayout.setVisibility(View.GONE);
						attend.setVisibility(View.VISIBLE);
					}

					// Hides the place row; its text was already set above from the same empty
					// value.
					if(StringUtil.isEmpty(activismModel.getActivityAddress())){
						hdPalce_txt.setVisibility(View.GONE);
						hdPalce.setVisibility(View.GONE);
					}
				} else {
					ToastUtils.show(mContext, "您查看的活动已删除");
					finish();
				}
			} else {
				finish();
			}
		}
	}

	// 加入活动
	class addActivismTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse baseNetResponse = null;
			try {
				baseNetResponse = new ActivitsmManager()
						.addActivism(getIntent().getStringExtra("activityId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseNetResponse;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {

			super.onPostExecute(result);
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					// Cleared first because every join reuses this field.
					accounts.clear();
					// With three member models the list ends up with five ids. Each id gets its
					// own profile task, all started at once, and they finish in any order.
					for (int i = 0; i < activismModel.getMemberModels().size(); i++) {
						accounts.add(activismModel.getMemberModels().get(i)
								.getUserId());
					}
					accounts.add(activismModel.getUserId());
					accounts.add(Constants.userInfo.getUserId());
					for (int i = 0; i < accounts.size(); i++) {
						new getUserInfoDetailTask(accounts.get(i), activismModel
								.getGroupCode(), i, accounts.size()).execute();
					}
					// Reloads the detail so the buttons switch to the joined state, and refetches
					// groups so the chat check sees the new group.
					new activismDetailTask().execute();
					new getGroupContactlistTask().execute();
				} else {
					// A join refused by the server closes the screen. A null result, from an
					// exception, drops the progress dialog, shows a message and stays on the screen.
					finish();
				}
			} else {
				ToastUtils.show(mContext, "加入失败，请重试");
			}
		}
	}

	// 退出活动
	class outActivismTask extends AsyncTask<Void, Void, BaseNetResponse> {
		/**
		 * Leave reason as typed; it may be empty.
		 */
		String content;

		public outActivismTask(String content) {
			this.content = content;
		}

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse baseNetResponse = null;
			try {
				// The activityId comes from the launching intent, not from activismModel.
				baseNetResponse = new ActivitsmManager().outActivism(
						getIntent().getStringExtra("activityId"), content, "2");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseNetResponse;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			super.onPostExecute(result);
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					// The reload redraws the button state. A refused request closes the screen; a
					// null result only closes the progress dialog.
					new activismDetailTask().execute();
				} else {
					finish();
				}
			}
		}
	}

	// 保存所有群组
	class getGroupContactlistTask extends AsyncTask<Void, Void, List<EMGroup>> {
		@Override
		protected List<EMGroup> doInBackground(Void... params) {
			List<EMGroup> grouplist = null;
			try {
				// Asks the chat server rather than the local cache for the joined groups; a
				// HyphenateException leaves the result null.
				grouplist = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
			return grouplist;
		}

		@Override
		protected void onPostExecute(List<EMGroup> result) {
			if (result != null) {
				groups = result;
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches one account's profile and stores it in the local database, linked to the given group
	 * code.
	 */
	class getUserInfoDetailTask extends
			AsyncTask<Void, Void, BaseNetResponse> {

		/**
		 * groupId is captured when the task is built. It is therefore the group code of the detail
		 * loaded before the join, not of the reload started alongside it.
		 */
		String account, groupId;
		int i, size;

		public getUserInfoDetailTask(String account, String groupId, int i,
				int size) {
			this.account = account;
			this.groupId = groupId;
			this.i = i;
			this.size = size;
		}

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse baseNetResponse = null;
			try {
				baseNetResponse = new UserInfoManager().getUserInfoDetail(
						account, "3");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseNetResponse;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					UserInfo userInfo = (UserInfo) result.getCommobj();
					// A failure shows the server's cause text. A null result, from an exception,
					// is ignored without a message.
					dbManager.BuildGroupData(userInfo, groupId);
				} else {
					ToastUtils.show(mContext, result.getCause());
				}
			}
			super.onPostExecute(result);
		}

	}
}
