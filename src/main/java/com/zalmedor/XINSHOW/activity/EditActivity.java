/*
 * A single-field editing screen where the intent's "title" extra decides which value is loaded,
 * how it is validated and sent, and what is updated afterwards. The same title is checked again
 * during setup, in the save handler and after the server replies. Profile fields are sent as a
 * one-entry JSON string through setUserInfoTask, and a contact remark is sent through
 * setRemarkTask. On success, the shared Constants.userInfo or the local database is updated and
 * the screen closes. A server failure shows its cause in a toast.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.db.DBManager;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditActivity extends BaseActivity {

	/**
	 * JSON body read by setUserInfoTask, written by the click handler just before each task
	 * starts. For example, an email edit stores a map with the single entry email -> typed text.
	 */
	private String dataInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editactivity);
		((ImageView) findViewById(R.id.back_img))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.title)).setText(getIntent()
				.getStringExtra("title"));
		((TextView) findViewById(R.id.detils)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.detils)).setText("完成");
		// Prefills the field from the shared user info, or from the "remark" extra for remark
		// edits. A title matching no branch leaves the field empty.
		if ("昵称".equals(getIntent().getStringExtra("title"))) {
			((EditText) findViewById(R.id.edit)).setText(Constants.userInfo
					.getUserName());
		} else if ("邮箱".equals(getIntent().getStringExtra("title"))) {
			((EditText) findViewById(R.id.edit)).setText(Constants.userInfo
					.getEmail());
		} else if ("修改备注".equals(getIntent().getStringExtra("title"))) {
			((EditText) findViewById(R.id.edit)).setText(getIntent()
					.getStringExtra("remark"));
		} else if ("公司名称".equals(getIntent().getStringExtra("title"))) {
			((EditText) findViewById(R.id.edit)).setText(Constants.userInfo
					.getCompany());
		} else if ("职务名称".equals(getIntent().getStringExtra("title"))) {
			((EditText) findViewById(R.id.edit)).setText(Constants.userInfo
					.getPosition());
		}
		((TextView) findViewById(R.id.detils))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The title picks the request key: userName, email, companyName or
						// position. Remark edits use a separate task instead.
						if ("昵称".equals(getIntent().getStringExtra("title"))) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("userName",
									((EditText) findViewById(R.id.edit))
											.getText().toString());
							dataInfo = JSONUtil.mapToJson(map);
							showProgressDialog("正在保存...", mContext, null, true);
							new setUserInfoTask().execute();
						} else if ("邮箱".equals(getIntent().getStringExtra(
								"title"))) {
							// An invalid address only shows a toast; no request is sent and
							// dataInfo is left unchanged.
							if (!isEmail(((EditText) findViewById(R.id.edit))
									.getText().toString())) {
								ToastUtils.show(mContext, "邮箱格式不正确");
							} else {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("email",
										((EditText) findViewById(R.id.edit))
												.getText().toString());
								dataInfo = JSONUtil.mapToJson(map);
								showProgressDialog("正在保存...", mContext, null,
										true);
								new setUserInfoTask().execute();
							}
						} else if ("修改备注".equals(getIntent().getStringExtra(
								"title"))) {
							// An empty remark is rejected before any request is made.
							if (StringUtil.isEmpty(((EditText) findViewById(R.id.edit))
									.getText().toString())) {
								ToastUtils.show(mContext, "备注不能为空");
							} else {
								new setRemarkTask().execute();
							}
						} else if ("公司名称".equals(getIntent().getStringExtra(
								"title"))) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("companyName",
									((EditText) findViewById(R.id.edit))
											.getText().toString());
							dataInfo = JSONUtil.mapToJson(map);
							new setUserInfoTask().execute();
						} else if ("职务名称".equals(getIntent().getStringExtra(
								"title"))) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("position",
									((EditText) findViewById(R.id.edit))
											.getText().toString());
							dataInfo = JSONUtil.mapToJson(map);
							new setUserInfoTask().execute();
						}
					}
				});
	}

	public boolean isEmail(String strEmail) {
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * Sends dataInfo as it stood when execute() was called. If the request throws, the result is
	 * null, so onPostExecute only closes the dialog and shows nothing.
	 */
	class setUserInfoTask extends AsyncTask<Void, Void, BaseNetResponse> {
		BaseNetResponse netResponse = null;

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			try {
				netResponse = new UserInfoManager().setUserInfo(dataInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return netResponse;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					ToastUtils.show(mContext, "信息修改成功");
					// Mirrors the saved text into the shared user info so other screens see it
					// without reloading. Remark edits never reach this task.
					if ("昵称".equals(getIntent().getStringExtra("title"))) {
						Constants.userInfo.setUserName(((EditText) findViewById(R.id.edit))
								.getText().toString());
					} else if ("邮箱".equals(getIntent().getStringExtra(
							"title"))) {
						Constants.userInfo.setEmail(((EditText) findViewById(R.id.edit)).getText()
								.toString());
					} else if ("公司名称".equals(getIntent().getStringExtra(
							"title"))) {
						Constants.userInfo.setCompany(((EditText) findViewById(R.id.edit)).getText()
								.toString());
					} else if ("职务名称".equals(getIntent().getStringExtra(
							"title"))) {
						Constants.userInfo.setPosition(((EditText) findViewById(R.id.edit)).getText()
								.toString());
					}
					finish();
				} else {
					ToastUtils.show(mContext, result.getCause());
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Sends the remark text for the user given by the "userId" extra. Any exception yields a null
	 * result, which is handled silently.
	 */
	class setRemarkTask extends AsyncTask<Void, Void, BaseNetResponse> {
		BaseNetResponse netResponse = null;

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			try {
				netResponse = new UserInfoManager().setRemark(getIntent()
						.getStringExtra("userId"),
						((EditText) findViewById(R.id.edit)).getText()
								.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return netResponse;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					ToastUtils.show(mContext, "备注修改成功");
					// Keeps the locally stored remark for the "userAccount" extra in step with the
					// server before the screen closes.
					DBManager dbManager = new DBManager(mContext);
					dbManager.updateBeizhu(getIntent().getStringExtra(
							"userAccount"), ((EditText) findViewById(R.id.edit))
							.getText().toString());
					finish();
				} else {
					ToastUtils.show(mContext, result.getCause());
				}
			}
			super.onPostExecute(result);
		}

	}
}
