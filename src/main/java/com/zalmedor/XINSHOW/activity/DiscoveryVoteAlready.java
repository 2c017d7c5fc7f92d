/*
 * Shows a single vote page in a WebView, with the address built from the vote URL, user id and
 * vote id passed in the extras. The page loads only when all three are non-empty, links keep
 * opening inside the same WebView, and Back steps through its history before closing the activity.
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

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.umeng.socialize.utils.Log;

public class DiscoveryVoteAlready extends Activity {
	
	private WebView vote_webview;
	private Context context;
	private LinearLayout vote_back;
	// 接收intent
	private Intent intent;
	/**
	 * Empty defaults mean an intent without extras skips loading the page.
	 */
	private String user_id = "";
	private String vote_id = "";
	private String vote_url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discoveryvotealready);
		context = this;
		// 获取intent传值
		Log.e("tttt", "DiscoveryVoteAlready~~~~~~~~onCreate");
		intent = getIntent();
		//判断intent是否为空
		if(intent.getExtras() != null){
			Bundle bd = intent.getExtras();
			//接收vote_url  user_id  vote_id
			vote_url = bd.getString("vote_url");
			user_id = bd.getString("user_id");
			vote_id = bd.getString("vote_id");
		}
	
		vote_back = (LinearLayout) findViewById(R.id.vote_back);
		vote_webview = (WebView) findViewById(R.id.vote_webview);
		//加载webview
		if(!user_id.equals("") && !vote_id.equals("") && !vote_url.equals("") ){
			//加载页面
			String url = vote_url +"?userId="+Constants.userInfo.getUserId()+"&voteId="+vote_id;
			
			//获取webview的设置
			WebSettings webSettings = vote_webview.getSettings();
			
			//支持js，允许文件访问，关闭缩放
			webSettings.setJavaScriptEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setBuiltInZoomControls(false);
			// The query takes the logged-in user's id from Constants.userInfo; the user_id extra
			// only gates loading. Example: vote_url U and vote id 7 load U?userId=<current user
			// id>&voteId=7.
			vote_webview.loadUrl(url);
			// Once set, links tapped in the page are routed through this client and stay in this
			// WebView.
			vote_webview.setWebViewClient(new webViewClient());
			
		}
		//返回键 finish
		vote_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 finish();
				
			}
		});
	}
	/**
     * 再webView中打开网页
     */
    private class webViewClient extends WebViewClient {

        /**
         * Loading the URL here and returning true keeps link navigation inside this WebView
         * instead of passing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边。
            view.loadUrl(url);
            return true;
        }
    }
	/**
     * 改写物理按键——返回的逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first steps through the WebView history. With no history the activity finishes
            // and false is returned; any other key keeps its normal handling.
            if (vote_webview.canGoBack()) {// 表示按返回键 时的操作
            	vote_webview.goBack(); // 后退
                return true; // 已处理
            } 
            
        }
        
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        
        return false;
    }
}
