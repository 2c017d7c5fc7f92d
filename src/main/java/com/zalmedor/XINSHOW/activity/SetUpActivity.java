/*
 * Settings screen whose back button, logout button and option rows all route to one onClick
 * switch. initView looks up the views and opens the "main" preferences; initData wires the
 * listeners and reads the total cache size once into cache. Logout signs out of the chat client,
 * opens the login screen, resets the shared user state and saved credentials while keeping the
 * client id, then finishes. Clearing the cache asks for confirmation and shows the size first.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.net.manager.DataCleanManager;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.zalmedor.XINSHOW.utils.UserUtils;

public class SetUpActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView title;
	private Button out;
	private RelativeLayout modifyPwd, help, clearCache, about;
	private SharedPreferences mShared;
	public static final String SHARED_MAIN_XML = "main.xml";
	public static final String SHARED_MAIN = "main";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setupactivity);
		initView();
		initData();
	}

	private void initView() {

		// Only the logout branch writes here: the saved account, password and first-logon flag.
		mShared = getSharedPreferences(SHARED_MAIN, MODE_PRIVATE);

		back = (ImageView) findViewById(R.id.back_img);
		title = (TextView) findViewById(R.id.title);
		out = (Button) findViewById(R.id.out);

		// 账号与行密码
		modifyPwd = (RelativeLayout) findViewById(R.id.modifyPwd);

		// 帮助与反馈
		help = (RelativeLayout) findViewById(R.id.help);

		// 清理缓存
		clearCache = (RelativeLayout) findViewById(R.id.clearCache);

		// 关于我们
		about = (RelativeLayout) findViewById(R.id.about);

	}

	private void initData() {

		title.setText("设置");
		back.setOnClickListener(this);
		out.setOnClickListener(this);

		modifyPwd.setOnClickListener(this);
		help.setOnClickListener(this);
		clearCache.setOnClickListener(this);
		about.setOnClickListener(this);

		// Computed once on creation; afterwards only the clear dialog changes it, setting it to
		// "0K".
		try {
			cache = DataCleanManager.getTotalCacheSize(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String cache;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img:
				finish();
				break;
			case R.id.out:
				// Read before Constants.userInfo is replaced so it can be copied into the fresh
				// UserInfo below.
				String clientId=Constants.userInfo.getClientid();
				EMClient.getInstance().logout(true);
				Intent intent=new Intent(mContext, LoginActivity.class);
				// With CLEAR_TOP and NEW_TASK, any activities above an existing login screen are
				// removed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				Constants.userInfo=new UserInfo();
				Constants.ContactInvitedList.clear();
				UserUtils.closeDb(mContext);
				SharedPreferences.Editor editor = mShared.edit();
				// Account and password are blanked and FIRST_LOGON set to true; commit runs on the
				// chained call and once more after it.
				editor.putString("userAccount","");
				editor.putString("userPwd","");
				editor.putBoolean(Constants.FIRST_LOGON, true).commit();
				editor.commit();
				Constants.userInfo.setClientid(clientId);
				finish();
				break;
			case R.id.modifyPwd:
				startActivity(new Intent(mContext, ModifyPwdActivity.class));
				break;
			case R.id.help:
				// Help opens WelcomeActivity with a type extra of "1".
				startActivity(new Intent(mContext, WelcomeActivity.class).putExtra("type", "1"));
				break;
			case R.id.clearCache:
				// "0K" is treated as no cache, the same string the dialog writes after clearing;
				// any other size string opens the confirmation dialog.
				if (!cache.equals("0K")) {
					Dialog dialog = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT)
							.setTitle("提示")
							.setMessage("缓存大小为" + cache + ",确定要清理缓存吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									DataCleanManager.clearAllCache(mContext);
									cache = "0K";
								}
							}).setNegativeButton("取消", null).create();
					dialog.show();
				} else {
					ToastUtils.show(mContext, "无缓存记录");
				}
				break;
			case R.id.about:
				startActivity(new Intent(mContext, AboutActivity.class));
				break;
		}
	}
}
