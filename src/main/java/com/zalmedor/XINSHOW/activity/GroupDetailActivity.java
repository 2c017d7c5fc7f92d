/*
 * Shows the details of one group, identified by the "teamId" intent extra. onCreate shows a
 * progress dialog, binds the views, then initData attaches click listeners and starts
 * groupDetailTask. When that task finishes, it fills the header, lays out the member grid and
 * picks which of the join or menu buttons to show. Clicks open the member or QR screens, or start
 * the join, leave or dissolve task; each of these calls GroupManager off the UI thread with the
 * same teamId and finishes the activity on success. groupModel is shared state that the detail
 * task replaces and the click handlers read.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.HorizontalListViewAdapter;
import com.zalmedor.XINSHOW.model.GroupModel;
import com.zalmedor.XINSHOW.model.MemberModel;
import com.zalmedor.XINSHOW.net.manager.GroupManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.zalmedor.XINSHOW.widget.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;// 返回
	private ImageButton search_btn;// 退出
	private Button add;// 加入小组
	private RelativeLayout groupMember;// 小组成员
	private RelativeLayout groupQRcode;// 二维码
	private TextView title;// 标题
	private ImageView headIcon;// 头像
	private TextView groupName;// 小组名称
	private TextView groupId;// 小组id
	private TextView groupIntroduce;// 小组简介
	private TextView memberNo;// 小组人数
	
	/**
	 * Column width in pixels (GridView.setColumnWidth takes pixels); used with the spacing below
	 * to size the grid so all members sit in one row.
	 */
	private final int GRIDVIEWITEMWIDTH = 150;
	private final int GRIDVIEWITEMSPACE = 6;
	private GridView grid;
	private HorizontalScrollView hScrollView;

	//组件
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	//数据
	private GroupModel groupModel = new GroupModel();
	/**
	 * The adapter is built on this same list instance, so the detail task clears and refills it in
	 * place instead of reassigning it.
	 */
	private List<MemberModel> groupMemberModels = new ArrayList<>();
	public HorizontalListViewAdapter hListViewAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupdetailactivity);
		// groupDetailTask.onPostExecute closes this dialog whether the request succeeds or fails.
		showProgressDialog("加载中...", mContext, null, true);
		initView();
		initData();

	}

	private void initView() {
		// Caches the group picture in memory and on disk and draws it through
		// CircleBitmapDisplayer after a 100 ms delay; these options are used only for headIcon.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new CircleBitmapDisplayer())
		.delayBeforeLoading(100)
		.build();
		
		back = (ImageView) findViewById(R.id.back_img);//返回
		headIcon = (ImageView) findViewById(R.id.headIcon);// 头像
		title = (TextView) findViewById(R.id.title);// 标题
		groupName = (TextView) findViewById(R.id.groupName);// 小组名称
		groupId = (TextView) findViewById(R.id.groupId);// 小组id
		groupIntroduce = (TextView) findViewById(R.id.groupIntroduce);// 小组简介
		memberNo = (TextView) findViewById(R.id.memberNo);// 小组人数
		groupMember = (RelativeLayout) findViewById(R.id.groupMember);// 小组成员
		groupQRcode = (RelativeLayout) findViewById(R.id.groupQRcode);// 二维码
		add = (Button) findViewById(R.id.add);// 加入小组
		search_btn = (ImageButton) findViewById(R.id.search_btn);// 退出

		grid = (GridView) findViewById(R.id.grid);
		hScrollView = (HorizontalScrollView) findViewById(R.id.scrollView);

		hListViewAdapter = new HorizontalListViewAdapter(mContext,groupMemberModels);
		grid.setAdapter(hListViewAdapter);

	}
	private void initData() {
		title.setText("小组信息");
		search_btn.setImageResource(R.drawable.caidan);
		groupMember.setOnClickListener(this);
		groupQRcode.setOnClickListener(this);
		back.setOnClickListener(this);
		add.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		// Listeners are attached before the task runs, so the buttons can be clicked while
		// groupModel is still empty.
		new groupDetailTask().execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupMember:// 小组成员
			// Forwards this activity's own teamId extra rather than anything read from groupModel.
			startActivity(new Intent(mContext, PartyMemberActivity.class).putExtra("teamId", getIntent().getStringExtra("teamId")).putExtra("title","小组成员"));
			
			break;
		case R.id.groupQRcode:// 二维码
			// The QR value comes from the loaded groupModel, not from the intent.
			startActivity(new Intent(mContext, QRcodeActivity.class).putExtra("title","小组二维码").putExtra("QRcode", groupModel.getTeamQr()));
			break;
		case R.id.back_img:// 返回
			finish();
			break;
		case R.id.add:// 加入小组
			new addgroupTask().execute();
			
			break;
		case R.id.search_btn:
			// The current user's id is compared with the group's userId to choose between
			// dissolving and leaving. Both branches only ask for confirmation; the task starts
			// from the positive button, and the negative button has no listener.
			if(Constants.userInfo.getUserId().equals(groupModel.getUserId())){//如果当前用户是组长 解散小组
				@SuppressWarnings("deprecation")
				Dialog dialog = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT)
									.setTitle("解散小组")
									.setMessage("解散小组："+groupModel.getTeamName())
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {

										// 确定按钮的响应
										@Override
										public void onClick(DialogInterface dialog, int which) {
											new dissolutiongroupTask().execute();

										}
									}).setNegativeButton("取消", null).create();
				dialog.show();
			}else{//如果当前用户不是组长 退出小组
				@SuppressWarnings("deprecation")
				Dialog dialog = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT)
									.setTitle("退出小组")
									.setMessage("退出小组："+groupModel.getTeamName())
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {

										// 确定按钮的响应
										@Override
										public void onClick(DialogInterface dialog, int which) {
											new outgroupTask().execute();

										}
									}).setNegativeButton("取消", null).create();
				dialog.show();
			}
			
			break;

		default:
			break;
		}
	}
	/**
	 * 解散小组
	 */
	class dissolutiongroupTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			// Stays null if the request throws, and onPostExecute then only closes the dialog,
			// with no toast.
			BaseNetResponse baseNetResponse = null;
			try {
				baseNetResponse = new GroupManager().dissolutionGroup(getIntent().getStringExtra("teamId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseNetResponse;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			closeProgressDialog();
			// Success closes the screen. A non-null failure shows a toast. A null result from an
			// exception is silent.
			if (result != null && result.isSuccess()) {
				finish();
			} else if (result != null) {
				ToastUtils.show(mContext, "解散小组失败");
			}
			super.onPostExecute(result);
		}

	}
	/**
	 * 退出小组
	 */
	class outgroupTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse baseNetResponse = null;
			try {
				// Uses the same teamId extra as the detail request; the current user's identity is
				// not passed here.
				baseNetResponse = new GroupManager().outGroup(getIntent().getStringExtra("teamId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseNetResponse;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			closeProgressDialog();
			if (result != null && result.isSuccess()) {
				finish();
			} else if (result != null) {
				ToastUtils.show(mContext, "退出小组失败");
			}
			super.onPostExecute(result);
		}

	}
	/*
	 * 加入小组
	 */
	class addgroupTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse baseNetResponse = null;
			try {
				// Joins with the current user's name rather than the user id.
				baseNetResponse = new GroupManager().addGroup(getIntent().getStringExtra("teamId"),Constants.userInfo.getUserName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseNetResponse;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			closeProgressDialog();
			if (result != null && result.isSuccess()) {
				ToastUtils.show(mContext, "加入小组成功");
				// The toast is shown first, then the screen closes, so the user returns to the
				// previous activity.
				finish();
			} else if (result != null) {
				ToastUtils.show(mContext, "加入小组失败");
			}
			super.onPostExecute(result);
		}

	}

	/*
	 * 查询小组详情
	 */
	class groupDetailTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse baseNetResponse = null;
			try {
				baseNetResponse = new GroupManager().groupDetail(getIntent().getStringExtra("teamId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseNetResponse;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					// getCommobj is cast to GroupModel, which replaces the shared model that the
					// QR and menu handlers read afterwards.
					groupModel = (GroupModel) result.getCommobj();
					// The picture is requested only when teamPic is non-empty; otherwise headIcon
					// keeps whatever the layout gave it.
					if (StringUtil.isNotEmpty(groupModel.getTeamPic())) {
						ImageAware imageAware = new ImageViewAware(headIcon, false);
						imageLoader.displayImage(StringUtil.getFullUrl(groupModel.getTeamPic()),imageAware,options);
					}
					groupName.setText(groupModel.getTeamName());
					groupId.setText("小组ID：" + groupModel.getTeamId());
					groupIntroduce.setText(groupModel.getTeamSign());
					memberNo.setText(groupModel.getItemCount()+ "人");
					groupMemberModels.clear();
					groupMemberModels.addAll(groupModel.getMemberModels());
					hListViewAdapter.notifyDataSetChanged();
					// The width is members × (150 + 6) plus the grid's left and right padding. For
					// example, 4 members with 10 px padding on each side give 4 × 156 + 20 = 644
					// px, so the row overflows into hScrollView instead of wrapping.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(groupMemberModels.size()*(GRIDVIEWITEMWIDTH+GRIDVIEWITEMSPACE)+grid.getPaddingLeft()+grid.getPaddingRight(),LinearLayout.LayoutParams.WRAP_CONTENT);
					grid.setLayoutParams(params);
					// NO_STRETCH keeps each column at exactly GRIDVIEWITEMWIDTH, so the computed
					// width above matches the drawn row.
					grid.setColumnWidth(GRIDVIEWITEMWIDTH);
					grid.setHorizontalSpacing(GRIDVIEWITEMSPACE);
					grid.setStretchMode(GridView.NO_STRETCH);
					// One column per member forces a single horizontal row.
					grid.setNumColumns(groupMemberModels.size());
					// Only the exact string "1" counts as membership and shows the menu button for
					// leaving or dissolving. Any other value, including null, shows the join
					// button instead.
					if("1".equals(groupModel.getIsIn())){//是成员
						add.setVisibility(View.GONE);
						search_btn.setVisibility(View.VISIBLE);
					}else{
						add.setVisibility(View.VISIBLE);
						search_btn.setVisibility(View.GONE);
					}

				}
			}
			super.onPostExecute(result);
		}

	}
}
