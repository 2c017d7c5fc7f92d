/*
 * Loads the web page given by the launching intent's read_url extra into a WebView, keeps followed
 * links inside that view, and uses the back key to walk its page history before closing the
 * screen.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zalmedor.XINSHOW.R;

public class DiscoveryReaderActivity extends Activity{
	private LinearLayout vote_back;
	private WebView vote_webview;
	private String read_url = "";
	private Context context;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discoveryreaderactivity);
		context = this;
		intent = getIntent();
		read_url = getIntent().getStringExtra("read_url");
		vote_back = (LinearLayout) findViewById(R.id.vote_back);
		vote_webview = (WebView) findViewById(R.id.vote_webview);
		
		// If the extra is empty, nothing loads and only the back button works; JavaScript and file
		// access are turned on only for a non-empty address.
		if(!read_url.equals("")){
			WebSettings webSettings = vote_webview.getSettings();   
	        //设置WebView属性，能够执行Javascript脚本   
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setAllowFileAccess(true);
	        webSettings.setBuiltInZoomControls(false);
	        vote_webview.loadUrl(read_url);
	        // Although it is set after loadUrl, this client still handles later navigations, and
	        // each one is reloaded in this same WebView.
	        vote_webview.setWebViewClient(new webViewClient());
		}
		vote_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the page history; only when there is none left does it close
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && vote_webview.canGoBack()) {
			vote_webview.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	private class webViewClient extends WebViewClient {
		// 重写shouldOverrideUrlLoading方法
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
