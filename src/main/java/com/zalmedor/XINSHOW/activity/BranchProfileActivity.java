/*
 * Shows a pull-to-refresh list of information items loaded page by page through
 * InformationManager, and opens a detail screen for a tapped item. onCreate shows a progress
 * dialog, binds the views, builds the adapter over the shared models list and starts the first
 * InformationListTask. Pulling from the start resets pageNum to 1 and replaces the list; pulling
 * from the end increments pageNum and appends. The task reads pageNum in the background, and its
 * post step, using isDown, updates models, the visibility and the allowed pull modes.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.InformationModel;
import com.zalmedor.XINSHOW.net.manager.InformationManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 商会简介
 */
public class BranchProfileActivity extends BaseActivity implements OnClickListener {

	private TextView title;
	private ImageView back;

	private TextView nothing;

	private PullToRefreshListView list;
	private CommonAdapter<InformationModel> adapter;
	/**
	 * One-based page index sent with each request; a load-more raises it before the request and a
	 * failed load-more lowers it again.
	 */
	private int pageNum = 1;
	/**
	 * True when the current load should replace the list, false when it should append to it.
	 */
	private boolean isDown = true;
	private Mode CurrentMode;
	
	/**
	 * Backing list shared by the adapter, the click handler and the task's post step, which
	 * changes it on the UI thread.
	 */
	private List<InformationModel> models = new ArrayList<InformationModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.branchprofileactivity);
		// Closed in the post step of the first task, whether the request succeeds or fails.
		showProgressDialog("加载中...", mContext, null, true);
		initView();
		initData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back_img);

		list = (PullToRefreshListView) findViewById(R.id.list);
		nothing = (TextView) findViewById(R.id.nothing);
	}

	private void initData() {
		// The adapter is created here so that it exists before it is attached to the list below.
		setAdapter();
		title.setText("简介");
		back.setOnClickListener(this);
		
		list.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext
						.getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				CurrentMode = refreshView.getCurrentMode();
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				if (CurrentMode.compareTo(Mode.PULL_FROM_START) == 0) {
					pageNum = 1;
					isDown = true;
				} else {
					pageNum++;
					isDown = false;
				}
				new InformationListTask().execute();

			}
		});

		list.setAdapter(adapter);

		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one from the list position to index models, so position 1 opens
				// models.get(0).
				startActivity(new Intent(mContext,
						InformationDetailActivity.class).putExtra("noticeUrl", models.get(position - 1).getNoticeUrl()).putExtra("title", "商会简介详情"));
			}
		});
		new InformationListTask().execute();
	}

	private void setAdapter() {
		adapter = new CommonAdapter<InformationModel>(mContext, models,
				R.layout.item_information) {
			@Override
			public void convert(ViewHolder holder, InformationModel model) {
				holder.setImageResourceByUrl(R.id.imageContent,
						StringUtil.getFullUrl(model.getNoticePic()));
				holder.setText(R.id.contentHead, model.getSubject());
				holder.setText(R.id.content, model.getSummary());
			}
		};
	}

	@Override
	public void onClick(View view) {
		// Only the back image registers this activity as its click listener.
		switch (view.getId()) {
		case R.id.back_img:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Inner class, so it reads pageNum and isDown and updates the activity's views and list
	 * directly.
	 */
	class InformationListTask extends
			AsyncTask<Void, Void, NetListResponse<InformationModel>> {

		@Override
		protected NetListResponse<InformationModel> doInBackground(
				Void... params) {
			NetListResponse<InformationModel> result = null;
			try {
				// pageNum is turned into its decimal string for the request.
				result = new InformationManager().informationList("3", "10",
						pageNum + "", "0");
			} catch (Exception e) {
				// A failure leaves result null, so the post step closes the dialog, ends the
				// refresh and the list stays as it was.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(
				NetListResponse<InformationModel> result) {
			closeProgressDialog();
			// Rolls back a failed load-more, so a failed request for page 3 returns pageNum to 2.
			if (result == null || !result.isSuccess()) {
				list.onRefreshComplete();
				if (!isDown) {
					pageNum--;
				}
			}
			if (result != null) {
				if (result.isSuccess()) {
					List<InformationModel> models = result.getList();
					// An empty first page shows the empty text; an empty further page keeps the
					// loaded list and turns loading more off.
					if (models.size() > 0) {
						list.setVisibility(View.VISIBLE);
						nothing.setVisibility(View.GONE);
						if (isDown) {
							// Clearing before adding makes a refresh replace the old items rather
							// than duplicate them.
							BranchProfileActivity.this.models.clear();
						}
						BranchProfileActivity.this.models.addAll(models);
						adapter.notifyDataSetChanged();
						list.onRefreshComplete();
						// Checks the total loaded count, not the page size: with 7 items only
						// pull-down stays on, while 10 or more also enables pulling up for more.
						if (BranchProfileActivity.this.models.size() < 10) {
							list.setMode(Mode.PULL_FROM_START);
						} else {
							list.setMode(Mode.BOTH);
						}
					} else if (isDown) {
						list.setVisibility(View.GONE);
						nothing.setVisibility(View.VISIBLE);
						list.onRefreshComplete();
					} else {
						list.onRefreshComplete();
						// pageNum is not lowered here, so it stays on the empty page.
						list.setMode(Mode.PULL_FROM_START);
					}

				} else {
					// The refresh was already ended above, so only the cause is shown.
					ToastUtils.show(mContext, result.getCause());
				}
			}
			super.onPostExecute(result);
		}
	}
}
