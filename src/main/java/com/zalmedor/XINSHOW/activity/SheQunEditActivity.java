/*
 * Edits one text value, passed in as the "content" extra under a caller-given "title", and hands
 * it back to the caller. Back hides the keyboard and finishes without setting a result. The done
 * button returns the text as "content" with RESULT_OK only when it has at most 500 characters;
 * otherwise a toast is shown and the screen stays open.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.utils.ToastUtils;

public class SheQunEditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate before initView and initData run.
	 */
	private Context mContext;
	private ImageView back_btn;
	private TextView title;
	private TextView sure;
	private EditText edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shequneditactivity);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {

		edit = (EditText) findViewById(R.id.edit);
		title = (TextView) findViewById(R.id.title);
		back_btn = (ImageView) findViewById(R.id.back_img);
		sure = (TextView) findViewById(R.id.detils);

	}

	private void initData() {
		title.setText( getIntent().getStringExtra("title"));
		// Only this title gets its own hint; other titles keep the layout's hint.
		if(title.getText().toString().equals("温馨提示")){
			edit.setHint( "请输入温馨提示（500字内）");
		}
		edit.setText(getIntent().getStringExtra("content"));
		sure.setVisibility(View.VISIBLE);
		sure.setText("完成");
		back_btn.setOnClickListener(this);
		sure.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img:
				hideKeyboard();
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.detils:
				// Length counts UTF-16 chars: 500 passes, 501 is rejected.
				if(edit.getText().toString().length()>500){
					ToastUtils.show(mContext, "500字以内");
				}else {
					Intent intent=new Intent();
					intent.putExtra("content", edit.getText().toString());
					setResult(RESULT_OK, intent);
					hideKeyboard();
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
				break;
		}
	}
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both checks cover the case of no focused view or no window token, where there is nothing
		// to hide the keyboard from.
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
