/*
 * Shows fee items in a pull-to-refresh list, one title per row. onCreate builds the views and the
 * adapter, and each onResume starts payfeesmListTask. The task's onPostExecute replaces the
 * backing models list and sets the pull mode from the number of rows.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.AsyncTask;
import android.os.Bundle;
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
import com.zalmedor.XINSHOW.model.DiscoveryPayfeeModel;
import com.zalmedor.XINSHOW.net.manager.DiscoveryPayfeeManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PayfeeActivity extends BaseActivity implements OnClickListener  {
	private TextView title  ;
	private ImageView back  ;
	private PullToRefreshListView list  ;
	private CommonAdapter<DiscoveryPayfeeModel> adapter  ;
	private int  pageNum = 1 ;
	/**
	 * Nothing in this class sets this to false, so each load clears models before adding the new
	 * rows.
	 */
	private boolean isDown = true ;
	/**
	 * Backing list for the adapter, filled only in payfeesmListTask.onPostExecute.
	 */
	private List<DiscoveryPayfeeModel>  models = new ArrayList<DiscoveryPayfeeModel>() ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payfeeactivity);
		// payfeesmListTask closes this dialog; the task is started from onResume, which runs after
		// onCreate returns.
		showProgressDialog("加载中...", mContext, null, true);
		initView() ;
		initData() ;
	}
	@Override
	protected void onResume() {
		// Runs on every resume, including the first one, so coming back from another screen
		// reloads the list.
		new payfeesmListTask().execute();
		super.onResume();
	}
	private void initView() 
	{
		title = (TextView) findViewById(R.id.title) ;
		back = (ImageView) findViewById(R.id.back_img) ;
		list = (PullToRefreshListView) findViewById(R.id.payfeelist) ;
	}
	private void initData() 
	{
		setAdapter() ;
		title.setText("缴会费");
		back.setOnClickListener(PayfeeActivity.this);
		list.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		list.setAdapter(adapter);
		// Divider height is given in pixels.
		list.getRefreshableView().setDividerHeight(10);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
			}
		});
	}
	
	
	private void setAdapter()
	{
		// Reuses the item_activism row layout and fills only its title view.
		adapter = new CommonAdapter<DiscoveryPayfeeModel>(mContext, models, R.layout.item_activism) {

			@Override
			public void convert(ViewHolder holder, DiscoveryPayfeeModel t) {
				holder.setText(R.id.title, t.getfeeTitle());
			}
		};
	}

	class payfeesmListTask extends AsyncTask<Void, Void, NetListResponse<DiscoveryPayfeeModel>>
	{

		@Override
		protected NetListResponse<DiscoveryPayfeeModel> doInBackground(Void... params) {
			NetListResponse<DiscoveryPayfeeModel> response= null ;
			try {
				response = new DiscoveryPayfeeManager().payfeeList("2", "0", "0");
			} catch (Exception e) {
				// An exception is printed and leaves response null, so onPostExecute skips the
				// update.
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetListResponse<DiscoveryPayfeeModel> result) {
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					List<DiscoveryPayfeeModel> data = result.getList() ;
					if (isDown) {
						models.clear();
					}
					models.addAll(data);
					adapter.notifyDataSetChanged();
					list.onRefreshComplete();
					// Fewer than 10 rows allows only pull-down; 10 or more enables pulling both
					// ways.
					if (models.size()<10) {
						list.setMode(Mode.PULL_FROM_START);
					}else {
						list.setMode(Mode.BOTH);
					}
					
				}else {
					ToastUtils.show(mContext, result.getCause());
				}
			}
			super.onPostExecute(result);
		}
	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img:
				finish();
				break;
	
			default:
				break;
			}
	}
	
}
