/*
 * Lets the user choose one of two sex values and saves the choice to the server. Each option
 * stores its code in typeSex, builds a one-entry JSON body into dataInfo, shows a progress dialog
 * and starts setUserInfoTask, which sends dataInfo. On success the same typeSex is copied into
 * Constants.userInfo and the screen closes; otherwise the server's cause is shown in a toast.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class SetSexActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setsexactivity);
		ImageView back=(ImageView) findViewById(R.id.back_img);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				finish();
			}
		});
		TextView title=(TextView) findViewById(R.id.title);
		title.setText("性别");
		TextView man=(TextView) findViewById(R.id.setman);
		man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The man option sends "1" and the woman option below sends "2"; typeSex must be
				// set before the task starts because onPostExecute reads it again.
				typeSex="1";
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("sex", typeSex);
				dataInfo = JSONUtil.mapToJson(map);
				showProgressDialog("正在保存...", mContext, null, true);
				new setUserInfoTask().execute();
			}
		});
		TextView woman=(TextView) findViewById(R.id.setwoman);
		woman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				typeSex="2";
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("sex", typeSex);
				dataInfo = JSONUtil.mapToJson(map);
				showProgressDialog("正在保存...", mContext, null, true);
				new setUserInfoTask().execute();
			}
		});
	}
	/**
	 * Shared by both click handlers and setUserInfoTask; a second tap while a save is pending
	 * overwrites it before the first result is applied.
	 */
	private String typeSex;
	class setUserInfoTask extends AsyncTask<Void, Void, BaseNetResponse> {
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = null;
			try {
				// Any exception leaves response null, so the dialog closes with no message and the
				// screen stays open.
				response = new UserInfoManager().setUserInfo(dataInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(BaseNetResponse result) {
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					ToastUtils.show(mContext, "信息修改成功");
					Constants.userInfo.setSex(typeSex);
					finish();
				} else{
					ToastUtils.show(mContext, result.getCause());
				}
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Holds the JSON text made from the one-entry sex map, set by a click handler just before the
	 * task starts.
	 */
	private String dataInfo;
}
