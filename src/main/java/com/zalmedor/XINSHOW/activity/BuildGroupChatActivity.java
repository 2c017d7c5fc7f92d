/*
 * Collects the name and introduction of a new group chat and hands them to AddMemberActivity as
 * the "name" and "briefIntroduction" extras. The title bar's "detils" view is reused as the "add
 * members" button.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.utils.ToastUtils;

/**
 * 创建群聊
 */
public class BuildGroupChatActivity extends BaseActivity implements View.OnClickListener{

	private TextView title,addMember;
	private ImageView back;
	private EditText name,briefIntroduction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buildgroupchatactivity);
		initView();
		initData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back_img);
		name = (EditText) findViewById(R.id.name);
		briefIntroduction = (EditText) findViewById(R.id.briefIntroduction);
		addMember = (TextView) findViewById(R.id.detils);
	}

	private void initData() {
		title.setText("创建群组");
		addMember.setVisibility(View.VISIBLE);
		addMember.setText("添加成员");
		back.setOnClickListener(this);
		addMember.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.detils:
			// Only the name is checked (2-20 chars); the introduction may be empty or of any
			// length.
			if(!(name.getText().toString().length()>=2&&name.getText().toString().length()<=20)) {
				ToastUtils.show(mContext, "群组名称长度为2-20");
				break;
			}
			startActivity(new Intent(mContext,AddMemberActivity.class).putExtra("name", name.getText().toString()).putExtra("briefIntroduction", briefIntroduction.getText().toString()));
			// Finishing here means that going back from AddMemberActivity does not return to this
			// form.
			finish();
			break;
		default:
			break;
		}
	}
	
}
