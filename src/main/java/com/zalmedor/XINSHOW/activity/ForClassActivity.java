/*
 * Collects a leave or class-substitution request for one course and submits it in the background.
 * The type dialog switches the shared type field and the labels between the two modes. The pickers
 * fill the start and end time views. The confirm button validates those fields before starting
 * addLeaveTask. The task reads the course id from the launching intent and every form field, then
 * reports the result on the UI thread and closes the screen on success.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.net.manager.CourseManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.zalmedor.XINSHOW.widget.DateTimePickUtil;

public class ForClassActivity extends BaseActivity implements View.OnClickListener {
	private TextView title, chooseType,startTimeTxt,startTime,endTimeTxt,endTime,forClassNoTxt;
	private ImageView back;
	private Button sure;
	private EditText forClassNo,forClassName,phone,putReason;
	private RelativeLayout chooseTypeLayout,startTimeLayout,endTimeLayout,
			forClassNameLayout,phoneLayout,forClassNoLayout;
	/**
	 * Request code sent to the server: "1" for leave and "2" for substitution; it stays "2" until
	 * the type dialog picks leave.
	 */
	private String type="2";//1:请假,2:替课

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forclassactivity);
		// initView must run before initData, because initData calls methods on the views initView
		// looks up.
		initView();
		initData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		chooseType = (TextView) findViewById(R.id.chooseType);
		startTimeTxt = (TextView) findViewById(R.id.startTimeTxt);
		startTime = (TextView) findViewById(R.id.startTime);
		endTimeTxt = (TextView) findViewById(R.id.endTimeTxt);
		endTime = (TextView) findViewById(R.id.endTime);
		forClassNo = (EditText) findViewById(R.id.forClassNo);
		forClassNoTxt =(TextView) findViewById(R.id.forClassNoTxt);
		forClassName = (EditText) findViewById(R.id.forClassName);
		phone = (EditText) findViewById(R.id.phone);
		back = (ImageView) findViewById(R.id.back_img);
		chooseTypeLayout = (RelativeLayout) findViewById(R.id.chooseTypeLayout);
		startTimeLayout = (RelativeLayout) findViewById(R.id.startTimeLayout);
		endTimeLayout = (RelativeLayout) findViewById(R.id.endTimeLayout);
		forClassNoLayout = (RelativeLayout) findViewById(R.id.forClassNoLayout);
		forClassNameLayout = (RelativeLayout) findViewById(R.id.forClassNameLayout);
		phoneLayout = (RelativeLayout) findViewById(R.id.phoneLayout);
		putReason = (EditText) findViewById(R.id.putReason);
		sure = (Button) findViewById(R.id.sure);
	}

	private void initData() {
		title.setText("请假替课");
		back.setOnClickListener(this);
		chooseTypeLayout.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		sure.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// Checks run in order and only the first failure is shown; name, phone and reason are
			// not checked, so they can be sent empty.
			if(StringUtil.isEmpty(startTime.getText().toString())){
				ToastUtils.show(mContext, "开始时间不能为空");
			}else if(StringUtil.isEmpty(endTime.getText().toString())){
				ToastUtils.show(mContext, "结束时间不能为空");
			}else if(StringUtil.isEmpty(forClassNo.getText().toString())){
				ToastUtils.show(mContext, "已申请次数不能为空");
			}else{
				new addLeaveTask().execute();
			}
			break;

			case R.id.chooseTypeLayout:
				getType("选择类型");
				break;
			case R.id.startTimeLayout: 
				// A new picker is built on each click and given the target TextView, whose text
				// the confirm check and the request read later.
				DateTimePickUtil dateTimePickUtil = new DateTimePickUtil(this,null);
				dateTimePickUtil.dateTimePicKDialog(startTime);
				break;
			case R.id.endTimeLayout: 
				DateTimePickUtil endDateTimePickUtil = new DateTimePickUtil(this,null);
				endDateTimePickUtil.dateTimePicKDialog(endTime);
				break;
			case R.id.back_img:
				finish();
				break;

			default:
				break;
		}

	}

	private void getType(String showTitle) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		final String[] items = new String[] { "替课申请", "请假" };
		
		builder.setTitle(showTitle);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// which is the tapped index in items: 0 selects substitution (type "2") and shows
				// the name and phone rows, and 1 selects leave (type "1") and hides them with GONE
				// so they take no space.
				switch (which) {
				case 0:
					type = "2";
					startTimeTxt.setText("替课开始时间");
					endTimeTxt.setText("替课结束时间");
					forClassNoTxt.setText("已替课次数");
					chooseType.setText("替课申请");
					forClassNameLayout.setVisibility(View.VISIBLE);
					phoneLayout.setVisibility(View.VISIBLE);
					break;
				case 1:
					type = "1";
					startTimeTxt.setText("请假开始时间");
					endTimeTxt.setText("请假结束时间");
					forClassNoTxt.setText("已请假次数");
					chooseType.setText("请假");
					forClassNameLayout.setVisibility(View.GONE);
					phoneLayout.setVisibility(View.GONE);
					break;
				default:
					break;
				}

			}
		});
		// Cancel has a null listener, so dismissing the dialog leaves type and the labels as they
		// were.
		builder.setNegativeButton("取消", null);
		builder.show();

	}

	/**
	 * Any exception in the request is printed and becomes a null result, which onPostExecute
	 * reports as a generic failure.
	 */
	class addLeaveTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse result = null;
			try {
				// The views are read on the background thread when the call is made; courseId is
				// null if the starting intent carried no such extra.
				result = new CourseManager().addLeave(getIntent().getStringExtra("courseId"),
						putReason.getText().toString(),type,startTime.getText().toString(),
						endTime.getText().toString(),forClassName.getText().toString(),
						phone.getText().toString(),forClassNo.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			// Success toasts and finishes, a refusal shows the server's cause text, and null shows
			// a fixed failure message.
			if (result != null) {
				if (result.isSuccess()) {
					ToastUtils.show(mContext, "申请成功");
					finish();
				} else {
					ToastUtils.show(mContext, result.getCause());
				}
			} else {
				ToastUtils.show(mContext, "申请失败");
			}
			super.onPostExecute(result);
		}
	}

}
