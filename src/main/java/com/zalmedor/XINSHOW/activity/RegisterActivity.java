/*
 * Registers a new account from a phone number, a verification code, a password entered twice and a
 * team ID. Tapping getYzm validates the phone, starts YzmTask to request a code, and starts a
 * one-second countdown that keeps the button disabled; the code the server returns is stored in
 * sureYzm. Tapping sure checks every field against that stored code and runs registerTask. On
 * success it downloads the user's database file. Whether that download succeeds or fails, LoginHx
 * then signs in to the EMClient chat service, saves the phone and password to shared preferences
 * and opens MainActivity.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.db.DbHelper;
import com.zalmedor.XINSHOW.utils.FileUtil;
import com.lidroid.xutils.HttpUtils;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.net.manager.LoginManager;
import com.zalmedor.XINSHOW.net.model.LoginResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 注册页面
 *
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText phone;
	private ImageView back_img;
	private EditText Yzm;
	private EditText setPwd;
	private EditText surePwd;
	private EditText teamId;
	private TextView getYzm;
	private TextView service;
	private Button sure;
	/**
	 * Holds the code returned by the last successful YzmTask. It stays null until then, so the
	 * equality check in the sure branch rejects any input before a code has arrived.
	 */
	private String sureYzm;
	private SharedPreferences mShared;
	public static final String SHARED_MAIN = "main";
	public static final String SHARED_MAIN_XML = "main.xml";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registeractivity);
		initView();
		initData();
	}

	private void initView() {
		mShared = getSharedPreferences(SHARED_MAIN, Context.MODE_PRIVATE);
		phone = (EditText)findViewById(R.id.phone);
		Yzm = (EditText)findViewById(R.id.Yzm);
		teamId = (EditText)findViewById(R.id.teamId);
		setPwd = (EditText)findViewById(R.id.setPwd);
		surePwd = (EditText)findViewById(R.id.surePwd);
		getYzm = (TextView)findViewById(R.id.getYzm);
		service = (TextView)findViewById(R.id.service);
		sure = (Button)findViewById(R.id.sure);
		back_img = (ImageView)findViewById(R.id.back_img);
	}
	private void initData() {
		getYzm.setOnClickListener(this);
		sure.setOnClickListener(this);
		back_img.setOnClickListener(this);
		service.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sure://确定
				if (StringUtil.isEmpty(phone.getText().toString())) {
					ToastUtils.show(mContext,"手机号码不能为空");
					return;
				} else if(!Pattern.compile("(\\d{11})|(\\+\\d{3,})").matcher(phone.getText().toString()).matches()||StringUtil.isEmptyAfterTrim(phone.getText().toString())) {
					ToastUtils.show(mContext,"请输入正确的手机号！");
					return;
				}
				if(!Yzm.getText().toString().trim().equals(sureYzm)) {
					ToastUtils.show(mContext, "验证码输入不正确！");
					return;
				}
				if (StringUtil.isEmpty(setPwd.getText().toString().trim())) {
					ToastUtils.show(mContext,"密码不能为空");
					return;
				} else if (setPwd.length() <6||setPwd.length()>20) {
					ToastUtils.show(mContext,"密码为6-20位字符，允许数字、字母，下划线的组合");
					return;
				}
				if(!setPwd.getText().toString().trim().equals(surePwd.getText().toString().trim())) {
					ToastUtils.show(mContext,"两次密码输入不一致！");
					return;
				}
				showProgressDialog("正在注册...", mContext, null, false);
				new registerTask().execute();
				break;
			case R.id.getYzm://获取验证码
				if (StringUtil.isEmpty(phone.getText().toString())) {
					ToastUtils.show(mContext,"手机号码不能为空");
					return;
				} else if(!Pattern.compile("(\\d{11})|(\\+\\d{3,})").matcher(phone.getText().toString()).matches()||StringUtil.isEmptyAfterTrim(phone.getText().toString())) {
					ToastUtils.show(mContext,"请输入正确的手机号！");
					return;
				}
				// The countdown TimerTask runs on the Timer's background thread, so it posts every
				// view change to the UI thread.
				task = new TimerTask() {
					@Override
					public void run() {
				        /*
				         * 由于是非UI线程，这里不能做UI的操作
				         */
						RegisterActivity.this.runOnUiThread(new Runnable() { // UI thread
							@Override
							public void run() {
								// With time set to 60, the first tick shows "60s" and each later
								// tick shows one less. The tick after "1s" finds time at 0,
								// re-enables the button as "重新获取" and cancels this task.
								if (time <= 0) { // update TextView
									getYzm.setEnabled(true);
									getYzm.setText("重新获取");
									getYzm.setClickable(true);
									task.cancel();
								} else {
									getYzm.setText(time + "s");
									getYzm.setEnabled(false);
									getYzm.setClickable(false);
								}
								time--;
							}
						});
					}
				};
				new YzmTask().execute();
				// onPostExecute of the YzmTask started above runs on the UI thread only after this
				// click handler returns, so this reset to 60 cannot overwrite the 0 that a failed
				// request writes.
				time =60;
				// Zero delay makes the first tick immediate; later ticks follow every 1000 ms on
				// the single shared timer.
				timer.schedule(task, 0, 1000);
				break;
			case R.id.back_img:
				finish();
				break;
			case R.id.service:
				startActivity(new Intent(mContext,ServiceActivity.class));

			default:
				break;
		}

	}
	private TimerTask task;
	private Timer timer = new Timer();
	private int time;

	@Override
	protected void onDestroy() {
		// Cancelling the shared timer stops any pending countdown ticks once the activity is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

	private void LoginHx(){//环信登录
		closeProgressDialog();
		// Signs in with the account and password held in Constants.userInfo. The form values are
		// saved to preferences only in onSuccess, and onError just logs.
		EMClient.getInstance().login(Constants.userInfo.getUserAccount(),Constants.userInfo.getHxuserpasswd(),new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				SharedPreferences.Editor edit = mShared.edit();
				edit.putString("userAccount", phone.getText().toString().trim());
				edit.putString("userPwd", surePwd.getText().toString().trim());
				edit.commit();
				Intent intent = new Intent(mContext,MainActivity.class);
				// If MainActivity is already in the task, CLEAR_TOP with SINGLE_TOP closes the
				// activities above it and delivers the intent to that instance instead of creating
				// another. This screen then finishes.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				Log.d("main", "登录聊天服务器成功！");
			}
			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				Log.d("main", "登录聊天服务器失败！");
			}
		});
	}
	/**
	 * 获取验证码接口调用
	 *
	 */
	class YzmTask extends AsyncTask<Void, Void, LoginResponse> {
		@Override
		protected LoginResponse doInBackground(Void... params) {
			LoginResponse response = null;
			try {
				response = new LoginManager().Yzm(phone.getText().toString(), "1");//参数1--注册
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(LoginResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					sureYzm = result.getCommstr1();
					ToastUtils.show(mContext, result.getCause());
				} else {
					ToastUtils.show(mContext, result.getCause());
				}
			} else {
				ToastUtils.show(mContext, "获取验证码失败，请检查网络");
				// Setting time to 0 makes the next countdown tick re-enable the button straight
				// away.
				time = 0;
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * 注册接口调用
	 *
	 */
	class registerTask extends AsyncTask<Void, Void, LoginResponse> {
		@Override
		protected LoginResponse doInBackground(Void... params) {	
			LoginResponse response = null;
			try {
				response = new LoginManager().register(phone.getText().toString(),surePwd.getText().toString(),teamId.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(LoginResponse result) {
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					ToastUtils.show(mContext, "注册成功");
					// The downloaded file is written to the path of the app database named by
					// DbHelper.DB_NAME.
					String dbPath = getDatabasePath(DbHelper.DB_NAME).getPath();
					FileUtil.isHasFile(dbPath);
					// The download runs in the background. MainActivity is started right away
					// below, while LoginHx runs only when the download callback fires.
					new HttpUtils().download(StringUtil.getFullUrl(Constants.userInfo.getDbUrl()), dbPath, false, false, new AsyncDBHttpResponseCallback());
					Intent intent = new Intent(mContext,MainActivity.class);
					startActivity(intent);
				} else {
					ToastUtils.show(mContext, result.getCause());
				}
			} else {
				ToastUtils.show(mContext, "注册失败，请检查网络");
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Both outcomes of the database download continue to the chat login, so a failed download does
	 * not stop it.
	 */
	private class AsyncDBHttpResponseCallback extends RequestCallBack<File> {
		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			LoginHx();
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			LoginHx();
		}
	}
}
