/*
 * Lets the user pick up to three industries from a server-loaded grid and returns their ids and
 * names to the caller as comma-joined strings. One list, models, holds the state: the load task
 * fills it, commonAdapter draws it, grid taps flip each model's check flag, and the confirm action
 * reads those flags. A second adapter is built over the same list, and its int array of picks
 * drives the three removable chips through updateSelectIndustry. initView must run before the
 * first load, since the task writes into models and notifies commonAdapter.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.ChooseGridViewIndustryAdapter;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.DiscoverySupplyDemandIndustryModel;
import com.zalmedor.XINSHOW.net.manager.DiscoverySupplyDemandManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoverySupplyDemandSelectIndustryActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private ImageView back;
	
	private TextView details;
	
	private ChooseGridViewIndustryAdapter adapter ;
	private CommonAdapter<DiscoverySupplyDemandIndustryModel> commonAdapter ;
	
	/**
	 * Each chip has an outer container that updateSelectIndustry hides or shows, a clickable inner
	 * layout that removes it, and a text view for the industry name.
	 */
	private RelativeLayout choose_text_parent_RL , choose_text2_parent_RL , choose_text3_parent_RL ;
	private TextView choose_text , choose_text2 , choose_text3;
	private RelativeLayout choose_text_RL , choose_text2_RL , choose_text3_RL;
	
	/**
	 * Chooses, in onPostExecute, between replacing models with the loaded list and appending to
	 * it; it starts true.
	 */
	private boolean isDown = true;
	/**
	 * The one list filled by the load task, drawn by commonAdapter, handed to adapter and read on
	 * confirm; each model's check flag is the selection state.
	 */
	private List<DiscoverySupplyDemandIndustryModel> models = new ArrayList<DiscoverySupplyDemandIndustryModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discovery_supplydemand_selectindustry_activity);
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		// Loads the industry list on resume while it is still empty. isDown is never set to false
		// here, so each load replaces the list instead of appending to it.
		if(models.isEmpty()){
			new GetSupplyDemandIndustryListTask().execute();
		}
		super.onResume();
	}

	private void initView() {
		title = (TextView)findViewById(R.id.title);
		details = (TextView)findViewById(R.id.detils);
		details.setVisibility(View.VISIBLE);
		
		back = (ImageView)findViewById(R.id.back_img);
		
		choose_text = (TextView) findViewById(R.id.choose_text);
		choose_text2 = (TextView) findViewById(R.id.choose_text2);
		choose_text3 = (TextView) findViewById(R.id.choose_text3);
		
		choose_text_RL = (RelativeLayout) findViewById(R.id.choose_text_RL);
		choose_text2_RL = (RelativeLayout) findViewById(R.id.choose_text2_RL);
		choose_text3_RL = (RelativeLayout) findViewById(R.id.choose_text3_RL);
		
		choose_text_parent_RL = (RelativeLayout) findViewById(R.id.choose_text_parent_RL);
		choose_text2_parent_RL = (RelativeLayout) findViewById(R.id.choose_text2_parent_RL);
		choose_text3_parent_RL = (RelativeLayout) findViewById(R.id.choose_text3_parent_RL);
		
		//选择行业
		GridView grid = (GridView) findViewById(R.id.choose_item_gridview);
		grid.setVisibility(View.VISIBLE);
		// Checked models get the needlabbgcheck background and a different text colour, others the
		// plain style, so a notifyDataSetChanged after a toggle redraws the selection.
		commonAdapter = new CommonAdapter<DiscoverySupplyDemandIndustryModel>(mContext, models, R.layout.item_needlab) {
			@Override
			public void convert(ViewHolder holder, DiscoverySupplyDemandIndustryModel t) {
			      holder.setText(R.id.labName, t.getIndustryName());
			      if(t.isCheck()) {
			    	  holder.setTextBackground(R.id.labName,  R.drawable.needlabbgcheck);
			    	  holder.setTextColor(R.id.labName, Color.parseColor("#615D98"));
			      }else {
			    	  holder.setTextBackground(R.id.labName,  R.drawable.needlabbg);
			    	  holder.setTextColor(R.id.labName,  Color.parseColor("#777777"));
			      }
			      
			}
		};
		
		
		// Built over the same models list but not set on the grid; only the chip handlers in
		// onClick read its selection array.
		adapter = new ChooseGridViewIndustryAdapter( this , models );
		grid.setAdapter(commonAdapter);
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Checked items are counted before the toggle so the limit of three applies only
				// to new picks. Example: with three checked, tapping a fourth shows the toast and
				// returns with nothing changed, while tapping one of the three unchecks it.
				int checkSize = 0;
				for(int i=0 ; i < models.size() ;i ++) {
					if(models.get(i).isCheck()) {
						checkSize++;
					}
				}
				
				//如果已经点击过的 就回归原始值
				if(models.get(position).isCheck()) {
					models.get(position).setCheck(false);
				}else {
					if(checkSize == 3) {
						ToastUtils.show(mContext, "最多选三个标签");
						return ;
					}
					models.get(position).setCheck(true);
				}
				commonAdapter.notifyDataSetChanged();
			}
		});
		
		grid.setGravity(Gravity.CENTER);
	}

	private void initData() {
		
		title.setText("选择行业");
		details.setText("确定");
		details.setTextSize(16.0f);
		details.setOnClickListener(this);
		back.setOnClickListener(this);
		choose_text_RL.setOnClickListener(this);
		choose_text2_RL.setOnClickListener(this);
		choose_text3_RL.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		/**
		 * 标签取消点击事件
		 */
		case R.id.choose_text_RL :
			// The number says which chip was tapped (1 to 3); updateSelectIndustry hides that chip
			// and clears its slot in the adapter's selection array.
			updateSelectIndustry( 1 ,adapter.getSelectIndustry());
			break;
			
		case R.id.choose_text2_RL :
			updateSelectIndustry( 2 ,adapter.getSelectIndustry());
			break;
			
		case R.id.choose_text3_RL :
			updateSelectIndustry( 3 ,adapter.getSelectIndustry());
			break;
			
		case R.id.back_img:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.detils:
			// Checked ids and names are joined in list order, each followed by a comma that is
			// trimmed below. Example: checked A (id 5) and C (id 9) give "5,9" and "A,C"; with
			// nothing checked both extras are empty strings.
			Intent oIntent = new Intent();
			//选中的项目id
			String  selectIndustry = "";
			//选中的项目名字
			String  selectIndustry_text = "";
			//遍历判断 它选中的名字
			for(int i=0 ; i < models.size() ; i ++ ) {
				if(models.get(i).isCheck()) {
					selectIndustry += (models.get(i).getIndustryId() + ",");
					selectIndustry_text += (models.get(i).getIndustryName() + ",");
				}
			}
			//去掉末尾的逗号
			if(selectIndustry.length() > 0) {
				selectIndustry = selectIndustry.substring(0, selectIndustry.length()-1);
			}
			if(selectIndustry_text.length() > 0) {
				selectIndustry_text = selectIndustry_text.substring(0, selectIndustry_text.length()-1);
			}
			oIntent.putExtra("selectIndustry", selectIndustry);
			oIntent.putExtra("selectIndustry_text", selectIndustry_text);
			// The back button instead returns RESULT_CANCELED with no data.
			setResult(RESULT_OK, oIntent);
			finish();
			break ;
		default:
			break;
		}
	}
	
	
	/**
	 * 更新选中
	 * @param itemCountIndex 3个标签 一次下标
	 * @param selectIndexs 3个选中的值
	 */
	public void updateSelectIndustry( int itemCountIndex ,int[] selectIndexs){
		// Indexes 1 to 3 hide that chip, put -1 into its slot (0 to 2) and write the array back
		// through setSelectIndustry, so the array needs at least three slots.
		if(itemCountIndex == 1){
			choose_text_parent_RL.setVisibility(View.GONE);
			selectIndexs[0] = -1 ;
			adapter.setSelectIndustry(selectIndexs);
		}else if(itemCountIndex == 2){
			choose_text2_parent_RL.setVisibility(View.GONE);
			selectIndexs[1] = -1 ;
			adapter.setSelectIndustry(selectIndexs);
		}else if(itemCountIndex == 3){
			selectIndexs[2] = -1 ;
			adapter.setSelectIndustry(selectIndexs);
			choose_text3_parent_RL.setVisibility(View.GONE);
		}else {
			// Any other index redraws instead: each of the first three slots not holding -1 shows
			// its chip with the name at that position in models, so slot values must be valid
			// indexes there. Example: {4, -1, 0} shows chip 1 with models[4] and chip 3 with
			// models[0], and leaves chip 2 as it was.
			for (int i = 0 ; i < selectIndexs.length ;i++){
				if(selectIndexs[i] != -1){
					if(i == 0){
						choose_text_parent_RL.setVisibility(View.VISIBLE);
						choose_text.setText(models.get(selectIndexs[0]).getIndustryName());
					}else if(i == 1){
						choose_text2_parent_RL.setVisibility(View.VISIBLE);
						choose_text2.setText(models.get(selectIndexs[1]).getIndustryName());
					}else if(i == 2){
						choose_text3_parent_RL.setVisibility(View.VISIBLE);
						choose_text3.setText(models.get(selectIndexs[2]).getIndustryName());
					}
				}
			}
		}
	}
	
	/**
	 * Fetches the industry list with the fixed argument "2" off the main thread, then updates
	 * models and the grid on the main thread.
	 */
	class GetSupplyDemandIndustryListTask extends AsyncTask<Void, Void, NetListResponse<DiscoverySupplyDemandIndustryModel>> {
		
		@Override
		protected NetListResponse<DiscoverySupplyDemandIndustryModel> doInBackground(Void... params) {
			NetListResponse<DiscoverySupplyDemandIndustryModel> response = null;
			try {
				// Any failure is logged and null is returned, so onPostExecute closes the
				// dialog and shows a message.
				response = new DiscoverySupplyDemandManager().supplyDemandIndustryList("2");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(NetListResponse<DiscoverySupplyDemandIndustryModel> result) {
			// The progress dialog is closed on every outcome, before the result is checked.
			closeProgressDialog();
			if(result != null){
				if(result.isSuccess()){
					
					List<DiscoverySupplyDemandIndustryModel> list = result.getList();
					if(isDown){
						models.clear();
					}
					models.addAll(list);
					// The grid is notified after every reload, even when the list is empty.
					commonAdapter.notifyDataSetChanged();
					
				}else {
					// A response that arrived but reports failure shows its own cause text; a null
					// response shows the network error toast below.
					ToastUtils.show(mContext, result.getCause());
				}
			}else {
				ToastUtils.show(mContext, "网络异常，请稍后重试");
			}
			super.onPostExecute(result);
		}
		
	}
	
	
	
}
