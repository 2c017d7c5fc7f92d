/*
 * Lets the user pick a birth date and saves it in one server call. The save button formats the
 * picker's date into birth, then setUserInfoTask sends it as JSON. Constants.userInfo is updated
 * and the screen closed only on success, so a refused save leaves the cached profile as it was.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves the user's birthday as "yyyy-MM-dd", sent as the JSON object {"userBirth": value}.
 */
public class SetBirthActivity extends BaseActivity {
	/**
	 * Written on the main thread before the task starts, then read by both the background call and
	 * onPostExecute.
	 */
	private String birth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setbirthactivity);
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("出生日期");
		final DatePicker picker = (DatePicker) findViewById(R.id.datePicker);
		TextView save = (TextView) findViewById(R.id.detils);
		save.setVisibility(View.VISIBLE);
		save.setText("保存");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months are 0-based, hence the +1; example: year 1990, month 4, day 7
				// gives "1990-05-07".
				birth = String.format("%d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
				showProgressDialog("正在保存...", mContext, null, true);
				new setUserInfoTask().execute();
			}
		});
	}

	class setUserInfoTask extends AsyncTask<Void, Void, BaseNetResponse> {
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = null;
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userBirth", birth);
				response = new UserInfoManager().setUserInfo(JSONUtil.mapToJson(map));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			closeProgressDialog();
			// A null response, from an exception or nothing returned, shows the generic failure; a
			// server refusal shows its own cause instead.
			if (result != null) {
				if (result.isSuccess()) {
					ToastUtils.show(mContext, "信息修改成功");
					Constants.userInfo.setUserBirth(birth);
					finish();
				} else {
					ToastUtils.show(mContext, result.getCause());
				}
			} else {
				ToastUtils.show(mContext, "保存失败");
			}
			super.onPostExecute(result);
		}
	}
}
