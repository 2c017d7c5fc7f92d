/*
 * Validates the three password fields on the confirm button in a fixed order, stopping at the
 * first failing check with a toast. Only when every check passes does it open a progress dialog
 * and start modifyTask, which sends the old and new passwords from a background thread. The task's
 * result handler closes that dialog, so the dialog and the task must always be started together.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.net.manager.LoginManager;
import com.zalmedor.XINSHOW.net.model.LoginResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private ImageView back;
	private EditText putOldPwd, putNewPwd, sureNewPwd;
	private Button sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifypwdactivity);
		initView();
		initData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back_img);

		putOldPwd = (EditText) findViewById(R.id.putOldPwd);
		putNewPwd = (EditText) findViewById(R.id.putNewPwd);
		sureNewPwd = (EditText) findViewById(R.id.sureNewPwd);
		sure = (Button) findViewById(R.id.sure);
	}

	private void initData() {
		title.setText("修改密码");
		back.setOnClickListener(this);
		sure.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.sure:

			if (StringUtil.isEmpty(putOldPwd.getText().toString())) {
				ToastUtils.show(mContext, "请输入原始密码");
			} else {
				if (StringUtil.isEmpty(putNewPwd.getText().toString())) {
					ToastUtils.show(mContext, "请输入新密码");
				} else {
					// Both ends of the length check are inclusive. A 5-character new password gets
					// the rule message, while 6 or 20 characters go on to the confirm check.
					if (putNewPwd.length() >= 6 && putNewPwd.length() <= 20) {

						if (StringUtil.isEmpty(sureNewPwd.getText().toString())) {
							ToastUtils.show(mContext, "请确认新密码");
						} else {
							// String.equals is exact and case-sensitive, so "Abc123" and "abc123"
							// count as different.
							if (!putNewPwd.getText().toString()
									.equals(sureNewPwd.getText().toString())) {
								ToastUtils.show(mContext, "新密码不一致！");
							} else {
								// The dialog is opened just before the task, because onPostExecute
								// closes it on every path.
								showProgressDialog("提交中...", mContext, null, true);
								new modifyTask().execute();
							}
						}
					} else {
						ToastUtils.show(mContext, "密码为6-20位字符，允许数字、字母，下划线的组合");
					}
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * This is an inner, non-static class so it can read the activity's EditText fields and call
	 * finish, closeProgressDialog and mContext.
	 */
	class modifyTask extends AsyncTask<Void, Void, LoginResponse> {

		@Override
		protected LoginResponse doInBackground(Void... arg0) {
			LoginResponse result = null;
			try {
				LoginManager loginManager = new LoginManager();
				result = loginManager.modifyPwd(putOldPwd.getText().toString(), putNewPwd.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(LoginResponse result) {
			closeProgressDialog();
			// A null result, from an exception or no response, closes the dialog and shows a failure
			// message. On success the server's cause text is shown and the screen closes. On
			// failure the text is shown and the screen stays open.
			if (null != result) {
				if (result.isSuccess()) {
					ToastUtils.show(mContext, result.getCause());
					finish();
				} else {
					ToastUtils.show(mContext, result.getCause());
				}
			} else {
				ToastUtils.show(mContext, "修改失败，请稍后重试");
			}
			super.onPostExecute(result);
		}
	}

}
