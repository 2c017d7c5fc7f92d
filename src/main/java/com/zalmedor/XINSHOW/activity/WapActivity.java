package com.zalmedor.XINSHOW.activity;

/**
 * Web page at the "url" extra, already a full address.
 */
public class WapActivity extends InformationDetailActivity {

	@Override
	protected String getUrl() {
		return getIntent().getStringExtra("url");
	}
}
