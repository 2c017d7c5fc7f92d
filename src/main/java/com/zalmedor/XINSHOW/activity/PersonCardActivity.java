/*
 * Shows the card of the user named by the userId extra and, when that user is the signed-in one,
 * lets them edit and save it. initData picks the mode by comparing the extra with
 * Constants.userInfo, then starts getUserInfoDetailTask to fill the fields. On the user's own
 * card, the save action turns the fields into the dataInfo JSON string, which setUserInfoTask
 * sends. On other users' cards, a button opens the system contact insert screen prefilled from the
 * fields.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class PersonCardActivity extends BaseActivity implements OnClickListener{


	private TextView title  ;
	private TextView sure  ;
	private ImageView back  ;
	private EditText putName  ;
	private EditText putPhone  ;
	private EditText putWx  ;
	private EditText putClass  ;
	private EditText putEmail  ;
	private EditText putCompany  ;
	private EditText putAddress  ;
	private EditText putProfile   ;
	private Button savePhone   ;
	/**
	 * JSON of the edited fields, written in onClick just before setUserInfoTask starts and read in
	 * its doInBackground, so it must be set before the task runs.
	 */
	private String  dataInfo  ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcardactivity);
		initView() ;
		initData() ;
	}
	 	
	private void initView() 
	{
		title = (TextView) findViewById(R.id.title) ;
		sure = (TextView) findViewById(R.id.detils);
		back = (ImageView) findViewById(R.id.back_img) ;
		
		putName = (EditText) findViewById(R.id.putName) ;
		putPhone = (EditText) findViewById(R.id.putPhone) ;
		putWx = (EditText) findViewById(R.id.putWx) ;
		putEmail = (EditText) findViewById(R.id.putEmail); 
		putCompany = (EditText) findViewById(R.id.putCompany) ;
		putAddress = (EditText) findViewById(R.id.putAddress) ;
		putClass =  (EditText) findViewById(R.id.putClass) ;
		putProfile  =  (EditText) findViewById(R.id.putProfile) ;
		
		savePhone = (Button) findViewById(R.id.savePhone) ;
		
	}
	private void initData() 
	{
		title.setText("个人名片"); 
		sure.setText("保存"); 
		back.setOnClickListener(PersonCardActivity.this);
		savePhone.setOnClickListener(PersonCardActivity.this);
		sure.setOnClickListener(PersonCardActivity.this);

		// The userId extra must be present; matching it with the signed-in user's id chooses edit
		// mode, anything else is read-only.
		if (getIntent().getStringExtra("userId").equals(Constants.userInfo.getUserId())) {
			putProfile.setVisibility(View.VISIBLE);
			savePhone.setVisibility(View.GONE);
			sure.setVisibility(View.VISIBLE);
		}else {
			
			// Another user's card cannot be edited; its profile field is hidden below instead of
			// disabled.
			putName.setEnabled(false);
			putPhone.setEnabled(false);
			putWx.setEnabled(false);
			putClass.setEnabled(false);
			putEmail.setEnabled(false);
			putCompany.setEnabled(false);
			putAddress.setEnabled(false);
			
			// Each field holds a single space until the detail request answers; if the request
			// fails, the spaces stay.
			putName.setText(" ");
			putPhone.setText(" ");
			putWx.setText(" ");
			putClass.setText(" ");
			putEmail.setText(" ");
			putCompany.setText(" ");
			putAddress.setText(" ");
			
			putProfile.setVisibility(View.GONE);
			savePhone.setVisibility(View.VISIBLE);
			sure.setVisibility(View.GONE);	
		}
		new getUserInfoDetailTask().execute();
	}
	
	class getUserInfoDetailTask extends AsyncTask<Void, Void, BaseNetResponse>
	{

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response= null ;
			try {
				// Fetches the card for the userId extra, so the same request serves both modes.
				response = new UserInfoManager().getUserInfoDetail(getIntent().getStringExtra("userId"),"3");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
						// getCommobj is cast to UserInfo; the profile text is set even when
						// putProfile is hidden.
						UserInfo userInfo = (UserInfo) result.getCommobj() ;
						putName.setText(userInfo.getTruename());
						putPhone.setText(userInfo.getUserPhone());
						putWx.setText(userInfo.getUserWechat());
						putClass.setText(userInfo.getClassPosition());
						putEmail.setText(userInfo.getEmail());
						putCompany.setText(userInfo.getCompanyName());
						putAddress.setText(userInfo.getUserAddr());
						putProfile.setText(userInfo.getInfo());
				}else {
					ToastUtils.show(mContext, result.getCause());
				}
			}
			super.onPostExecute(result);
		}
	}	
	
    void toContacts() 
    {
            // Opens the system contact insert screen; the name, company, email and phone extras
            // are the keys that screen reads to prefill its fields.
            Intent it = new Intent(Intent.ACTION_INSERT, 
               Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));    
            it.setType("vnd.android.cursor.dir/person"); 
            it.putExtra("name", putName.getText().toString());
            it.putExtra("company", putCompany.getText().toString());
            it.putExtra("email", putEmail.getText().toString());
            it.putExtra("phone", putPhone.getText().toString());
            startActivity(it);
     } 
	@Override
	public void onClick(View v) {
		int id = v.getId() ;
		switch (id) {
		case R.id.back_img:
			
			finish();
			break;
		case R.id.savePhone:
			
			toContacts() ;
			break;
			
		case R.id.detils:
			
			// Screen fields are mapped to the server's field names; the profile text is sent under
			// userInfo.
			Map<String, Object>  map = new HashMap<String , Object>() ;
			map.put("truename", putName.getText().toString());
			map.put("classPosition", putClass.getText().toString());
			map.put("userPhone", putPhone.getText().toString());
			map.put("userWechat", putWx.getText().toString());
			map.put("email", putEmail.getText().toString());
			map.put("companyName", putCompany.getText().toString());
			map.put("userAddr", putAddress.getText().toString());
			map.put("userInfo", putProfile.getText().toString());
			dataInfo = JSONUtil.mapToJson(map) ;
			new setUserInfoTask().execute();
			break;
		}
	}
	
	class setUserInfoTask extends AsyncTask<Void, Void, BaseNetResponse>
	{

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response= null ;
			try {
				response = new UserInfoManager().setUserInfo(dataInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			closeProgressDialog();
			// A null response means the request threw, so a generic failure message is shown.
			if (result == null) {
				ToastUtils.show(mContext, "信息修改失败");
			}
			if (result != null) {
				if (result.isSuccess()) {
						ToastUtils.show(mContext, "信息修改成功");
						// The card closes only after a successful save; on an error the user stays
						// on it with the edits kept.
						finish() ;   					 
				}else {
					ToastUtils.show(mContext, result.getCause());
				}
			}
			super.onPostExecute(result);
		}
	}	
}
