/*
 * Opens a page in a WebView with JavaScript enabled, and a plain WebViewClient keeps clicked links
 * inside the view. getUrl is the one hook: here it turns the server-relative path into a full
 * address, and WapActivity overrides it to return a ready address.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.utils.StringUtil;

/**
 * Shows a server page (extra "noticeUrl", a server path) under the "title" extra.
 */
public class InformationDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webdetailactivity);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getUrl());
	}

	protected String getUrl() {
		// Called from onCreate, so an override may only use the intent, not fields set later.
		return StringUtil.getFullUrl(getIntent().getStringExtra("noticeUrl"));
	}
}
