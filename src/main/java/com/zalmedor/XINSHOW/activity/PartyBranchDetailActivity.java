/*
 * Shows one party branch, identified by the partyMassesId extra, and lets the user join it, leave
 * it, or open its member list and QR code. partyDetailTask loads the branch once from onCreate and
 * fills the header and a single-row member grid. It then uses the isIn status to show either the
 * add button or the leave button (search_btn). addPartyTask and outPartyTask send the join and
 * leave requests and close the screen on success. partyModel starts as an empty PartyModel and is
 * replaced by the loaded one, which the click handlers read.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.HorizontalListViewAdapter;
import com.zalmedor.XINSHOW.fragment.ChatFragment;
import com.zalmedor.XINSHOW.model.MemberModel;
import com.zalmedor.XINSHOW.model.PartyModel;
import com.zalmedor.XINSHOW.net.manager.PartyManager;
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

public class PartyBranchDetailActivity extends BaseActivity implements OnClickListener{
	private ImageView back,headIcon;
	private TextView title,partyName,partyId,partyIntroduce,memberNo;
	private RelativeLayout partyMember,partyQRcode;
	private Button add;
	private ImageButton search_btn;
	private GridView grid;
	private HorizontalScrollView hScrollView;
	/**
	 * Width of one member cell in pixels; initView resets it to an eighth of the screen width.
	 */
	private int GRIDVIEWITEMWIDTH=150;
	private final int GRIDVIEWITEMSPACE=6;
	public HorizontalListViewAdapter hListViewAdapter;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	/**
	 * Starts as an empty model and is replaced by the loaded branch; the join, leave and QR
	 * actions read whichever one is current.
	 */
	private PartyModel partyModel=new PartyModel();
	private List<MemberModel> partyMemberModels=new ArrayList<MemberModel>();
	private int index;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partybranchdetailactivity);
		showProgressDialog("加载中...", mContext, null,true);
		initView();
		initData();
	}
	private void initView() {
		// Images are cached in memory and on disk, drawn as circles, and fetched after a 100 ms
		// delay.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).delayBeforeLoading(100).build();
		WindowManager wm = getWindowManager();  
		int width = wm.getDefaultDisplay().getWidth();  
		// E.g. a 1080-pixel-wide screen gives cells of 135 pixels, so about seven cells plus
		// spacing fit before the row has to scroll.
		GRIDVIEWITEMWIDTH=(width/8);
		back=(ImageView) findViewById(R.id.back_img);
		headIcon=(ImageView) findViewById(R.id.headIcon);
		title=(TextView) findViewById(R.id.title);
		partyName=(TextView) findViewById(R.id.partyName);
		partyId=(TextView) findViewById(R.id.partyId);
		partyIntroduce=(TextView) findViewById(R.id.partyIntroduce);
		memberNo=(TextView) findViewById(R.id.memberNo);
		partyMember=(RelativeLayout) findViewById(R.id.partyMember);
		partyQRcode=(RelativeLayout) findViewById(R.id.partyQRcode);
		add=(Button) findViewById(R.id.add);
		search_btn=(ImageButton) findViewById(R.id.search_btn);
		grid=(GridView) findViewById(R.id.grid);
		hScrollView=(HorizontalScrollView) findViewById(R.id.scrollView);
		hListViewAdapter=new HorizontalListViewAdapter(mContext, partyMemberModels);
		grid.setAdapter(hListViewAdapter);
	}
	private void initData() {
		title.setText("党支部信息");
		search_btn.setImageResource(R.drawable.caidan);
		partyMember.setOnClickListener(this);
		partyQRcode.setOnClickListener(this);
		back.setOnClickListener(this);
		add.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		index=0;
		new partyDetailTask().execute();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.partyMember:
			// The member list screen gets the same partyMassesId this screen was opened with, not
			// an id from the loaded model.
			startActivity(new Intent(mContext,PartyMemberActivity.class).putExtra("partyMassesId", getIntent().getStringExtra("partyMassesId")).putExtra("title", "党支部成员"));
			break;
		case R.id.partyQRcode:
			startActivity(new Intent(mContext,QRcodeActivity.class).putExtra("title", "党支部二维码").putExtra("QRcode", partyModel.getPartyQr()));
			break;
		case R.id.add:
			// Only statuses "2" and "3" send a join request; in status "0" the button carries the
			// pending label and pressing it does nothing.
			if("2".equals(partyModel.getIsIn())||"3".equals(partyModel.getIsIn())){
				new addPartyTask().execute();
			}
			break;
		case R.id.search_btn://退出党支部
			// Leaving needs confirmation. The confirm button starts outPartyTask and at once asks
			// the chat fragment, if one exists, to refresh, without waiting for the leave result.
			Dialog dialog = new AlertDialog.Builder(mContext,  AlertDialog.THEME_HOLO_LIGHT)
				.setTitle("退出党支部")
				.setMessage("退出班级："+partyModel.getPartyName()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new outPartyTask().execute();
						if(ChatFragment.chatFragment!=null){
							ChatFragment.chatFragment.setRefrsh();
						}
					}
				}).setNegativeButton("取消", null).create();
				dialog.show();
			
			break;
		default:
			break;
		}
	}
	class partyDetailTask extends AsyncTask<Void, Void, BaseNetResponse>{
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response=null;
			try {
				response=new PartyManager().partyDetail(getIntent().getStringExtra("partyMassesId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(BaseNetResponse result) {
			closeProgressDialog();
			// A null or failed detail response only closes the dialog; the fields stay empty and
			// no message is shown.
			if(result!=null){
				if(result.isSuccess()){
					// The detail comes back as the response's commobj and replaces partyModel.
					partyModel=(PartyModel) result.getCommobj();
					if(StringUtil.isNotEmpty(partyModel.getPicurl())){
						ImageAware imageAware = new ImageViewAware(headIcon, false);
						imageLoader.displayImage(StringUtil.getFullUrl(partyModel.getPicurl()), imageAware, options);
					}
					partyName.setText(partyModel.getPartyName());
					partyId.setText("班级ID："+partyModel.getPartyCode());
					partyIntroduce.setText(partyModel.getDescription());
					// The member count shown comes from the response's commstr1, not from the size
					// of the member list.
					memberNo.setText(result.getCommstr1()+"人");
					partyMemberModels.clear();
					partyMemberModels.addAll(partyModel.getPartyMemberModels());
					hListViewAdapter.notifyDataSetChanged();
					// The grid is sized to hold every member in one row inside the horizontal
					// scroll view. E.g. 5 members at 135 px each give (135+6)*5 = 705 px plus the
					// grid's left and right padding, with one column per member and no stretching.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(GRIDVIEWITEMWIDTH+GRIDVIEWITEMSPACE)*partyMemberModels.size()+grid.getPaddingLeft()+grid.getPaddingRight(),
							LinearLayout.LayoutParams.WRAP_CONTENT);
					grid.setLayoutParams(params); 
					grid.setColumnWidth(GRIDVIEWITEMWIDTH); 
					grid.setHorizontalSpacing(GRIDVIEWITEMSPACE); 
					grid.setStretchMode(GridView.NO_STRETCH);
					grid.setNumColumns(partyMemberModels.size());
					// isIn "1" shows only the leave button, "2" or "3" show the join button, and
					// "0" shows the join button with the pending label; any other value leaves
					// both buttons as the layout set them.
					if("1".equals(partyModel.getIsIn())){
						add.setVisibility(View.GONE);
						search_btn.setVisibility(View.VISIBLE);
					}else if("2".equals(partyModel.getIsIn())||"3".equals(partyModel.getIsIn())){
						add.setVisibility(View.VISIBLE);
						search_btn.setVisibility(View.GONE);
					}else if("0".equals(partyModel.getIsIn())){
						add.setVisibility(View.VISIBLE);
						add.setText("审核中");
						search_btn.setVisibility(View.GONE);
					}
				}
			}
			super.onPostExecute(result);
		}
	}
	class addPartyTask extends AsyncTask<Void, Void, BaseNetResponse>{
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response=null;
			try {
				// The join request is sent for the partyMassesId extra this screen was opened
				// with.
				response=new PartyManager().addParty(getIntent().getStringExtra("partyMassesId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(BaseNetResponse result) {
			closeProgressDialog();
			if(result!=null&&result.isSuccess()){
				// A successful response shows the pending-review notice and closes the screen;
				// any other response leaves it open.
				ToastUtils.show(mContext, "已提交申请，请等待管理员审核");
				finish();
			}
			super.onPostExecute(result);
		}
	}
	class outPartyTask extends AsyncTask<Void, Void, BaseNetResponse>{
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response=null;
			try {
				response=new PartyManager().outParty(getIntent().getStringExtra("partyMassesId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(BaseNetResponse result) {
			closeProgressDialog();
			if(result!=null&&result.isSuccess()){
				// A successful response closes the screen; any other leaves it open.
				finish();
			}
			super.onPostExecute(result);
		}
	}
}
