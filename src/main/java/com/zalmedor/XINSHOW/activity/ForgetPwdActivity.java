/*
 * Resets a forgotten password for a phone number using a verification code fetched from the
 * server. Tapping the code button validates the phone and starts YzmTask. It also schedules a
 * one-second timer that counts the button down from 60 and then re-enables it. YzmTask stores the
 * returned code in sureYzm. The confirm button checks the phone, compares the typed code with
 * sureYzm and validates both password fields, then runs forgetPwdTask behind a progress dialog.
 * time and sureYzm are shared by the click handler, the timer ticks and the async callbacks, all
 * of which touch them on the UI thread.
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

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	private TextView title, getYzm;
	private ImageView back;
	private Button sure;
	private EditText Yzm, phone, setPwd, surePwd;
	/**
	 * Seconds left in the countdown; each tick shows it and then decrements it.
	 */
	private int time;
	/**
	 * Stays null until a fetch succeeds, and equals(null) is false, so the code check on confirm
	 * fails until then.
	 */
	private String sureYzm;
	private TimerTask task;
	/**
	 * One Timer for the activity's life; cancelling it in onDestroy stops any countdown still
	 * scheduled.
	 */
	private Timer timer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwdactivity);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back_img);
		title = (TextView) findViewById(R.id.title);
		getYzm = (TextView) findViewById(R.id.getYzm);
		Yzm = (EditText) findViewById(R.id.Yzm);
		setPwd = (EditText) findViewById(R.id.setPwd);
		surePwd = (EditText) findViewById(R.id.surePwd);
		phone = (EditText) findViewById(R.id.phone);
		sure = (Button) findViewById(R.id.sure);
	}

	private void initData() {
		back.setOnClickListener(this);
		title.setText("忘记密码");
		getYzm.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			if (StringUtil.isEmpty(phone.getText().toString())) {
				ToastUtils.show(mContext, "手机号码不能为空");
			} else if (!Pattern.compile("(\\d{11})|(\\+\\d{3,})").matcher(phone.getText().toString()).matches()
					|| StringUtil.isEmptyAfterTrim(phone.getText().toString())) {
				ToastUtils.show(mContext, "请输入正确的手机号！");
			} else if (!Yzm.getText().toString().trim().equals(sureYzm)) {
				ToastUtils.show(mContext, "验证码输入不正确！");
			} else if (StringUtil.isEmpty(setPwd.getText().toString())) {
				ToastUtils.show(mContext, "请输入密码");
			} else if (setPwd.length() < 6 || setPwd.length() > 20) {
				ToastUtils.show(mContext, "密码为6-20位字符，允许数字、字母，下划线的组合");
			}else if (!setPwd.getText().toString().trim().equals(surePwd.getText().toString().trim())) {
				ToastUtils.show(mContext, "两次密码输入不一致！");
			} else {
				showProgressDialog("正在重置...", mContext, null, false);
				new forgetPwdTask().execute();
			}
			break;
		case R.id.getYzm:
			if (StringUtil.isEmpty(phone.getText().toString())) {
				ToastUtils.show(mContext, "手机号码不能为空");
			} else if (!Pattern.compile("(\\d{11})|(\\+\\d{3,})").matcher(phone.getText().toString()).matches()
					|| StringUtil.isEmptyAfterTrim(phone.getText().toString())) {
				ToastUtils.show(mContext, "请输入正确的手机号！");
			} else {
				task = new TimerTask() {
					@Override
					public void run() {
						// TimerTask.run executes on the Timer's background thread, so view changes
						// are posted to the UI thread.
						runOnUiThread(new Runnable() { // UI thread
							@Override
							public void run() {
								// With time at 60, the first tick shows "60s" and disables the
								// button; after the tick that shows "1s", time is 0, so the next
								// tick re-enables the button and cancels this task.
								if (time <= 0) {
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
				// The timer starts with no delay, so time must already be 60 when the first tick
				// reads it.
				time = 60;
				timer.schedule(task, 0, 1000);
			}
			break;
		case R.id.back_img:
			finish();
			break;
		default:
			break;
		}
	}

	class YzmTask extends AsyncTask<Void, Void, LoginResponse> {

		@Override
		protected LoginResponse doInBackground(Void... params) {
			LoginResponse result = null;
			try {
				result = new LoginManager().Yzm(phone.getText().toString(),"1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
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
				// Zeroing time makes the next tick restore the button at once instead of waiting
				// out the countdown.
				time = 0;
			}
			super.onPostExecute(result);
		}
	}

	class forgetPwdTask extends AsyncTask<Void, Void, LoginResponse> {

		@Override
		protected LoginResponse doInBackground(Void... params) {
			LoginResponse result = null;
			try {
				// The new password comes from the confirm field untrimmed; validation only
				// required it to match setPwd after trimming.
				result = new LoginManager().forgetPwd(phone.getText().toString().trim(), surePwd.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(LoginResponse result) {
			// The progress dialog opened before execute is closed first, whatever the outcome.
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					ToastUtils.show(mContext, result.getCause());
					finish();
				} else {
					ToastUtils.show(mContext, result.getCause());
				}
			} else {
				ToastUtils.show(mContext, "重置失败，请检查网络");
			}
			super.onPostExecute(result);
		}
	}

}
