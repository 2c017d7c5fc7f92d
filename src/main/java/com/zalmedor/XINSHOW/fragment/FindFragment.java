/*
 * Builds the discovery tab: it inflates a layout, sends taps on its entry rows to activities, and
 * fills a one-row course grid from a background request. onCreateView runs initView before
 * initData, because initData uses the views that initView looks up. The reading-community row
 * starts a chain of AsyncTasks: a user-detail request decides whether to register a reading
 * account first, and each step starts the next one in onPostExecute on the UI thread.
 * CourseListTask, the grid adapter and the item click listener all share courseModels, so a grid
 * position indexes straight into it. The reading requests take the account from the static
 * Constants.userInfo.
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
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.ActivismActivity;
import com.zalmedor.XINSHOW.activity.BranchProfileActivity;
import com.zalmedor.XINSHOW.activity.CourseActivity;
import com.zalmedor.XINSHOW.activity.CourseDetailActivity;
import com.zalmedor.XINSHOW.activity.DiscoveryPayfeeActivity;
import com.zalmedor.XINSHOW.activity.DiscoveryReaderActivity;
import com.zalmedor.XINSHOW.activity.DiscoverySupplyDemandActivity;
import com.zalmedor.XINSHOW.activity.DiscoveryVoteActivity;
import com.zalmedor.XINSHOW.activity.LearnListActivity;
import com.zalmedor.XINSHOW.activity.NoticeActivity;
import com.zalmedor.XINSHOW.activity.PartyBranchActivity;
import com.zalmedor.XINSHOW.activity.TaskListActivity;
import com.zalmedor.XINSHOW.activity.VideoListActivity;
import com.zalmedor.XINSHOW.adatper.HorizontalListViewCourseAdapter;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.net.manager.CourseManager;
import com.zalmedor.XINSHOW.net.manager.DiscoveryMiguReadManager;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.CourseModel;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */
public class FindFragment extends Fragment implements View.OnClickListener{
	private GridView grid;
	private View view;
	/**
	 * Public field that stays null until the first successful CourseListTask; every later success
	 * replaces it with a new adapter.
	 */
	public HorizontalListViewCourseAdapter hListViewAdapter;
	private TextView title;
	private ImageView back;
	private LinearLayout voteRL;
	private LinearLayout readRL;
	//课程中心
	private LinearLayout videoLayout;
	private LinearLayout classLayout;
	private LinearLayout taskLayout;
	private TextView moreCourse;
	private HorizontalScrollView hScrollView;
    private LinearLayout duesLayout;

    //gridview 单个条目的宽度
    private final int GRIDVIEWITEMWIDTH = 500;
    /**
     * Gap between columns, in pixels; with the column width it gives each course a 510-pixel share
     * of the grid's total width.
     */
    private final int GRIDVIEWITEMSPACE = 10;
	/**
	 * Backing list for the course grid; it is cleared and refilled in place, so the adapter and
	 * the item click listener always read the same entries.
	 */
	private List<CourseModel> courseModels = new ArrayList<>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.findnewfragment, container, false);
		// initView has to come first, because initData uses every field that initView assigns.
		initView();
		initData();
		return view;
	}

	private void initView() {
		back = (ImageView) view.findViewById(R.id.back_img);
        title = (TextView) view.findViewById(R.id.title);
		voteRL = (LinearLayout) view.findViewById(R.id.votesm);
        readRL = (LinearLayout) view.findViewById(R.id.readsm);
        classLayout = (LinearLayout) view.findViewById(R.id.classLayout);
        videoLayout = (LinearLayout) view.findViewById(R.id.videoLayout);
        taskLayout = (LinearLayout) view.findViewById(R.id.taskLayout);
        duesLayout = (LinearLayout) view.findViewById(R.id.dues_layout);
		moreCourse = (TextView) view.findViewById(R.id.moreCourse);
		grid = (GridView) view.findViewById(R.id.grid);
		hScrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);

	}

	private void initData() {
		title.setText("发现");
        back.setVisibility(View.GONE);
        voteRL.setOnClickListener(this);
        readRL.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		classLayout.setOnClickListener(this);
		moreCourse.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        duesLayout.setOnClickListener(this);
		// These rows are looked up here and not kept in fields; each id must exist in
		// findnewfragment, since the lookup result is used without a null check.
		for (int id : new int[]{R.id.branchProfile, R.id.notice, R.id.activism, R.id.learn, R.id.feesm, R.id.supplydemand}) {
			view.findViewById(id).setOnClickListener(this);
		}
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes courseModels, which the adapter wraps, so the tapped cell
				// maps to its course; the id travels as the courseId extra.
				startActivity(new Intent(getActivity(), CourseDetailActivity.class).putExtra("courseId",courseModels.get(position).getCourseId()));
			}
		});
		// Course loading starts once per view creation; the grid stays empty until the task
		// finishes.
		new CourseListTask().execute();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id, and ids that are not listed do nothing; feesm and
		// dues_layout both open the fee-payment screen.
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
				// No screen opens directly: the user-detail task picks the next reading task, and
				// the reader opens only when a URL request succeeds.
				new getUserInfoDetailTask().execute();
				break;

			case R.id.supplydemand: //供需对接
			startActivity(new Intent(getActivity(), DiscoverySupplyDemandActivity.class));
			break;

            case R.id.moreCourse: //更多课程
                startActivity(new Intent(getActivity(), CourseActivity.class));
				break;
			case R.id.videoLayout:
				startActivity(new Intent(getActivity(), VideoListActivity.class));
				break;
            case R.id.taskLayout:
                startActivity(new Intent(getActivity(), TaskListActivity.class));
                break;
			case R.id.classLayout:
				startActivity(new Intent(getActivity(),PartyBranchActivity.class));
				break;
            case R.id.dues_layout://党费缴纳
                startActivity(new Intent(getActivity(), DiscoveryPayfeeActivity.class));
                break;
			}
	}

	/**
	 * Loads the course list off the UI thread, then lays out the grid as one row of fixed-width
	 * cells that can be scrolled sideways.
	 */
	class CourseListTask extends AsyncTask<Void,Void, NetListResponse<CourseModel>> {
		@Override
		protected NetListResponse<CourseModel> doInBackground(Void... params) {
			NetListResponse<CourseModel> result = null;
			try {
				// Any exception is printed and leaves a null result, which onPostExecute skips
				// without showing a message.
				result = new CourseManager().courseList("100","1","1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(NetListResponse<CourseModel> result) {
			if(result != null){
				if(result.isSuccess()){
					// The list is refilled before sizing because the width and the column count
					// below come from its size; with 3 courses and 8 pixels of padding on each
					// side the grid becomes 3 * (500 + 10) + 8 + 8 = 1546 pixels wide.
					courseModels.clear();
					courseModels.addAll(result.getList());
					// 计算gridview的宽度
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(courseModels.size() * (GRIDVIEWITEMWIDTH + GRIDVIEWITEMSPACE)
							+ grid.getPaddingLeft() + grid.getPaddingRight(), LinearLayout.LayoutParams.WRAP_CONTENT);
					// 设置gridview的宽度
					grid.setLayoutParams(params);
					// 设置gridview的列宽和列与列之间的距离
					grid.setColumnWidth(GRIDVIEWITEMWIDTH);
					grid.setHorizontalSpacing(GRIDVIEWITEMSPACE);
					// NO_STRETCH keeps each column at exactly GRIDVIEWITEMWIDTH, so the cells fill
					// the computed width exactly.
					grid.setStretchMode(GridView.NO_STRETCH);
					// One column per course puts every cell in a single row; an empty list leaves
					// a width of just the padding.
					grid.setNumColumns(courseModels.size());
					// 设置适配器
					hListViewAdapter = new HorizontalListViewCourseAdapter(getActivity(), courseModels);
					// Each success builds a new adapter over the shared list and stores it in the
					// public field.
					grid.setAdapter(hListViewAdapter);
				}else{
					// A response that reports failure shows the cause it carries.
					ToastUtils.show(getActivity(), result.getCause());
				}
			}
			super.onPostExecute(result);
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
				// Queries with a fixed account literal, not Constants.userInfo; only the success
				// path of miguAddUserTask starts this task.
				result = new DiscoveryMiguReadManager().getreadUrl("1","86469885");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if(result != null){
				if(result.isSuccess()){
					// The reading URL comes back in commstr1 and goes to DiscoveryReaderActivity
					// under the read_url key.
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
				// Reads the account from the static Constants.userInfo, so that must be filled
				// before the reading row is tapped; only runs when the user's flag is "1".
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
				// The user detail arrives as a UserInfo in commobj, and its reading flag decides
				// the next step.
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
					// Only "0" and "1" start a task; any other flag value ends the chain with no
					// message.
					if(flag.equals("0")){
						new miguAddUserTask().execute();
					}else if(flag.equals("1")){
						new getreadUrlTask().execute();
					}
				}else{
					// A failed detail request shows a fixed message saying the reading account is
					// still being opened, not the response's own cause.
					ToastUtils.show(getActivity(), "阅读开户中，请稍后查看");
				}
			}
			super.onPostExecute(result);
		}
	}


}
