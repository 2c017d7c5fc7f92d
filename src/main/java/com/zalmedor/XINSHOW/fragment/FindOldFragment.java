/*
 * Builds a discovery tab of fixed entry rows; a tap on most rows opens an activity, while the
 * reading-community row runs a chain of AsyncTasks. onCreateView inflates findfragment, then
 * initView looks up the rows and initData registers this fragment as their click listener, so that
 * order must hold. The reading chain fetches user detail first, and the reading flag picks either
 * registration followed by a URL request with a fixed account, or a URL request with the current
 * user's account from the static Constants.userInfo. Each task starts the next one in
 * onPostExecute on the UI thread, and the last one opens DiscoveryReaderActivity with the URL.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.ActivismActivity;
import com.zalmedor.XINSHOW.activity.BranchProfileActivity;
import com.zalmedor.XINSHOW.activity.DiscoveryPayfeeActivity;
import com.zalmedor.XINSHOW.activity.DiscoveryReaderActivity;
import com.zalmedor.XINSHOW.activity.DiscoverySupplyDemandActivity;
import com.zalmedor.XINSHOW.activity.DiscoveryVoteActivity;
import com.zalmedor.XINSHOW.activity.LearnListActivity;
import com.zalmedor.XINSHOW.activity.NoticeActivity;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.net.manager.DiscoveryMiguReadManager;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

/**
 * 发现
 */
public class FindOldFragment extends Fragment implements View.OnClickListener{

	private RelativeLayout branchProfile;
	private RelativeLayout notice;
	private RelativeLayout activism;
	private RelativeLayout feeRL;
	private RelativeLayout voteRL;
	private RelativeLayout readRL;
	private RelativeLayout supplyRL;
	private View view;
	private TextView title;
	private ImageView back;
	private RelativeLayout learnRL;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.findfragment, container, false);
		initView();
		// initView must run first, because initData uses the fields it assigns.
		initData();
		return view;
	}

	private void initView() {
		back = (ImageView) view.findViewById(R.id.back_img);
		title = (TextView) view.findViewById(R.id.title);
		branchProfile = (RelativeLayout) view.findViewById(R.id.branchProfile);
		notice = (RelativeLayout) view.findViewById(R.id.notice);
		activism = (RelativeLayout) view.findViewById(R.id.activism);
		learnRL = (RelativeLayout) view.findViewById(R.id.learn);
		feeRL = (RelativeLayout) view.findViewById(R.id.feesm);
		voteRL = (RelativeLayout) view.findViewById(R.id.votesm);
		readRL = (RelativeLayout) view.findViewById(R.id.readsm);
		// findViewById returns null when the layout has no view with this id, and initData checks
		// for that case.
		supplyRL = (RelativeLayout) view.findViewById(R.id.supplydemand);
	}

	private void initData() {
		title.setText("发现");
		back.setVisibility(View.GONE);
		branchProfile.setOnClickListener(this);
		notice.setOnClickListener(this);
		activism.setOnClickListener(this);
		learnRL.setOnClickListener(this);
		feeRL.setOnClickListener(this);
		voteRL.setOnClickListener(this);
		readRL.setOnClickListener(this);
		// Only this row is guarded; every other row must be present in findfragment or initData
		// throws.
		if (supplyRL != null) {
			supplyRL.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// A tap whose id is not matched below has no effect.
		switch (v.getId()){
			case R.id.branchProfile://支部概况
				startActivity(new Intent(getActivity(), BranchProfileActivity.class));
				break;
			case R.id.notice://相关通知
				startActivity(new Intent(getActivity(), NoticeActivity.class));
				break;
			case R.id.activism: //入党申请
				startActivity(new Intent(getActivity(), ActivismActivity.class));
				break;
			case R.id.learn: //支部学习
				startActivity(new Intent(getActivity(), LearnListActivity.class));
				break;

			case R.id.feesm: //党费缴纳
				startActivity(new Intent(getActivity(), DiscoveryPayfeeActivity.class));
				break;
			case R.id.votesm: //评议表决
				startActivity(new Intent(getActivity(), DiscoveryVoteActivity.class));
				break;
			case R.id.readsm: //阅读社区
				// The reader opens later, and only if every step of the task chain succeeds.
				new getUserInfoDetailTask().execute();
				break;

				case R.id.supplydemand: //供需对接
				startActivity(new Intent(getActivity(), DiscoverySupplyDemandActivity.class));
				break;
		}
	}

	/**
	 * 用固定账号获取阅读地址
	 */
	class getOtherReadUrlTask extends AsyncTask<Void,Void, BaseNetResponse> {
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse result = null;
			try {
				// Fixed account literal; only the success path of miguAddUserTask starts this
				// task.
				result = new DiscoveryMiguReadManager().getreadUrl("1","86469885");
			} catch (Exception e) {
				// A caught exception leaves result null, and onPostExecute then shows nothing.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if(result != null){
				if(result.isSuccess()){
					// The URL arrives in commstr1 and is passed on as the read_url extra.
					String read_url = result.getCommstr1();
					Intent oIntent = new Intent(getActivity(), DiscoveryReaderActivity.class);
					oIntent.putExtra("read_url", read_url);
					startActivity(oIntent);
				}else{
					ToastUtils.show(getActivity(), result.getCause());
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 用当前用户账号获取阅读地址
	 */
	class getreadUrlTask extends AsyncTask<Void,Void, BaseNetResponse> {
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse result = null;
			try {
				// Needs Constants.userInfo to be filled; only runs when the reading flag is "1".
				result = new DiscoveryMiguReadManager().getreadUrl("1",Constants.userInfo.getUserAccount());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if(result != null){
				if(result.isSuccess()){
					String read_url = result.getCommstr1();
					Intent oIntent = new Intent(getActivity(), DiscoveryReaderActivity.class);
					oIntent.putExtra("read_url", read_url);
					startActivity(oIntent);
				}else{
					ToastUtils.show(getActivity(), result.getCause());
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 注册成为阅读用户
	 */
	class miguAddUserTask extends AsyncTask<Void,Void, BaseNetResponse> {
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse result = null;
			try {
				// No user account is passed to the registration call.
				result = new DiscoveryMiguReadManager().miguAddUser("1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if(result != null){
				if(result.isSuccess()){
					new getOtherReadUrlTask().execute();//注册成功之后用固定账号获取阅读地址
				}else{
					ToastUtils.show(getActivity(), result.getCause());
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 获取用户的详情
	 */
	class getUserInfoDetailTask extends AsyncTask<Void,Void, BaseNetResponse> {
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse result = null;
			try {
				// Sends the current user's account; the UserInfo comes back in commobj.
				result = new UserInfoManager().getUserInfoDetail(Constants.userInfo.getUserAccount(),"1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if(result != null){
				if(result.isSuccess()){
					//根据阅读开户标志决定先注册还是直接获取阅读地址
					UserInfo oUser = (UserInfo) result.getCommobj();
					String flag =oUser.getMiguFlag();
					// Only "0" and "1" start a task; any other value ends the chain with no
					// message.
					if(flag.equals("0")){
						new miguAddUserTask().execute();
					}else if(flag.equals("1")){
						new getreadUrlTask().execute();
					}
				}else{
					// A failed detail request shows a fixed message saying the reading account is
					// still being opened, not the server's cause.
					ToastUtils.show(getActivity(), "阅读开户中，请稍后查看");
				}
			}
			super.onPostExecute(result);
		}
	}


}
