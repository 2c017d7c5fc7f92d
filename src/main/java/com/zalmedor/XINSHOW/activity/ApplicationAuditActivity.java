/*
 * Collects an applicant name, phone and reason for the course named by the launching Intent's
 * courseId extra, and submits them as an audit request through CourseManager. The submit button
 * validates the fields and shows only the first failing message. Once all fields pass, it starts
 * addAuditTask, which finishes the screen on success and otherwise shows the server's cause or a
 * network message.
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
import com.zalmedor.XINSHOW.net.manager.CourseManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

/**
 *申请旁听
 */
public class ApplicationAuditActivity extends BaseActivity implements View.OnClickListener{

	
	
	private TextView title;
	private ImageView back;
	
	
	private TextView putName;
	private TextView putPhone;

	private EditText putReason;
	private Button sure;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applicationauditactivity);
		
		
		
		
		title = (TextView) this.findViewById(R.id.title);
		
		putName = (TextView) this.findViewById(R.id.putName);
		putPhone = (TextView) this.findViewById(R.id.putPhone);
		
		back = (ImageView) this.findViewById(R.id.back_img);
		
		putReason = (EditText) this.findViewById(R.id.putReason);
		sure = (Button) this.findViewById(R.id.sure);
		
		
		title.setText("申请旁听");
		
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// The checks stop at the first failure, in this order: name present, phone present, phone
		// format via StringUtil.checkMobilePhone, then reason present. Because presence is checked
		// before format, an empty phone gets the input prompt rather than the format error.
		if(v == sure){
			
			if(StringUtil.isEmpty(putName.getText().toString())){
				
				ToastUtils.show(mContext, "请输入申请人姓名");
			}else if(StringUtil.isEmpty(putPhone.getText().toString())){
				
				ToastUtils.show(mContext, "请输入联系方式");
			}else if(!StringUtil.checkMobilePhone(putPhone.getText().toString())){
				
				ToastUtils.show(mContext, "联系方式不正确");
			}else if(StringUtil.isEmpty(putReason.getText().toString())){
				ToastUtils.show(mContext, "请输入申请原因");
			}else{
				new addAuditTask().execute();
			}
			
		}
		
	}
	
	/**
	 * Sends the request off the main thread; any exception is printed and becomes a null result.
	 */
	class addAuditTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... arg0) {

			BaseNetResponse result = null;
			
			try {

				CourseManager	manager = new CourseManager();
				// The courseId comes from the launching Intent; reason, name and phone follow in
				// that argument order.
				result = manager.addAudit(getIntent().getStringExtra("courseId"), putReason.getText().toString(),putName.getText().toString(), putPhone.getText().toString());

			}catch (Exception e){
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
		
			// A null result means the request threw. A failure message is shown and the screen stays open.
			if(result != null){

				if(result.isSuccess()){
					
					ToastUtils.show(mContext, "申请成功");
					finish();
				}else{

					ToastUtils.show(mContext, result.getCause());
				}
			}else{

				ToastUtils.show(mContext, "申请失败，请检查网络后重试");
			}
			
			super.onPostExecute(result);
		}
	}

	
}
