/*
 * Tab host for four fragments. Tabs are switched by hiding and showing, so each fragment is added
 * once and keeps its state. index tracks the visible tab, and showTab is the only place that
 * changes it, recolouring the old and new labels. Every onResume asks the server for unread system
 * messages and shows the badge unless the count is "0". refresh forces the badge on for callers
 * that reach the screen through mainActivity.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.fragment.ChatFragment;
import com.zalmedor.XINSHOW.fragment.FindFragment;
import com.zalmedor.XINSHOW.fragment.MainFragment;
import com.zalmedor.XINSHOW.fragment.PersonCenterFragment;
import com.zalmedor.XINSHOW.net.manager.InformationManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;

/**
 * Main screen after login: tabs 首页, 发现, 消息 and 我的, with an unread badge on 我的. The extra
 * "chat" = "groupChat" opens the 消息 tab.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	public static MainActivity mainActivity;
	private Fragment[] fragments;
	private TextView[] tabs;
	private View badge;
	/**
	 * -1 means nothing is shown yet, so the first showTab has no tab to hide or recolour.
	 */
	private int index = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity);
		mainActivity = this;
		badge = findViewById(R.id.badge);
		fragments = new Fragment[]{new MainFragment(), new FindFragment(), new ChatFragment(), new PersonCenterFragment()};
		tabs = new TextView[]{(TextView) findViewById(R.id.tab_main), (TextView) findViewById(R.id.tab_find),
				(TextView) findViewById(R.id.tab_chat), (TextView) findViewById(R.id.tab_me)};
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		// Any value other than "groupChat", including a missing extra, starts on the first tab.
		showTab("groupChat".equals(getIntent().getStringExtra("chat")) ? 2 : 0);
	}

	@Override
	protected void onDestroy() {
		if (mainActivity == this) {
			mainActivity = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the running screen receives a new intent, only a "groupChat" request switches tabs;
		// other intents leave the current tab alone.
		if ("groupChat".equals(intent.getStringExtra("chat"))) {
			showTab(2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBack();
	}

	private void showTab(int i) {
		// Tapping the tab already shown does nothing.
		if (i == index) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (index >= 0) {
			ft.hide(fragments[index]);
			tabs[index].setTextColor(Color.parseColor("#777777"));
		}
		// A fragment is added on its first visit and only shown afterwards; adding the same
		// fragment twice would throw.
		if (fragments[i].isAdded()) {
			ft.show(fragments[i]);
		} else {
			ft.add(R.id.content, fragments[i]);
		}
		// Allowing state loss lets a switch triggered from onNewIntent after state saving go
		// through instead of throwing.
		ft.commitAllowingStateLoss();
		tabs[i].setTextColor(Color.parseColor("#cd353c"));
		index = i;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	/** 有未读系统消息 */
	public void refresh() {
		badge.setVisibility(View.VISIBLE);
	}

	/** 重新查询未读系统消息 */
	public void setBack() {
		new GetMessageTask().execute();
	}

	/** 分享应用下载地址 */
	public void setCall(String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "下载地址：" + url);
		startActivity(Intent.createChooser(intent, "分享到"));
	}

	class GetMessageTask extends AsyncTask<Void, Void, BaseNetResponse> {
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = null;
			try {
				response = new InformationManager().MessageTask();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result != null && result.isSuccess()) {
				// The unread count arrives as text in commstr1: "0" hides the badge and any other
				// value, e.g. "3", shows it; a failed call leaves the badge as it was.
				badge.setVisibility("0".equals(result.getCommstr1()) ? View.GONE : View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}
}
