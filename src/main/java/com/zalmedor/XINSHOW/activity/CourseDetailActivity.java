/*
 * Shows one course's details, fetched by the courseId intent extra, and sends taps on to follow-up
 * screens. onCreate binds the views, configures the WebView and starts CourseDetailTask. That task
 * calls CourseManager.courseDetail off the main thread, then on the UI thread fills the header,
 * the evaluation and audit summaries, the reviewer block and the web page. onPostExecute also
 * stores evalFlag, startTime and isIn, which onClick later reads to decide whether evaluation,
 * experience and class entry go ahead, so those guarded taps depend on the task having finished.
 */
package com.zalmedor.XINSHOW.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.net.manager.CourseManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.CourseModel;
import com.zalmedor.XINSHOW.utils.DateUtil;
import com.zalmedor.XINSHOW.utils.ImageUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.UUID;

/**
 * 课程详情界面
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class CourseDetailActivity extends BaseActivity implements OnClickListener{

	private TextView title,kcName, kcNameTeacher, kcTimeStart,kcTimeEnd, kcPalce
			,assessment, attend, promoterName, more,promoterxinde;
	private ImageView back,bg_icon,promoterHead_icon;
	private RelativeLayout forClass,applicationAudit,classroomAssessment,classroomExperience;
	private WebView kcDetail;
	/**
	 * Set only when CourseDetailTask succeeds; the evaluation URL built in onClick reads its
	 * course id.
	 */
	private CourseModel courseModel;
	private View line;
	private LinearLayout mCourseLayout,mMoreCourseLayout;
	/**
	 * Copied from the loaded course in onPostExecute. onClick appends ":00" to startTime before
	 * comparing it with the current date-time text, treats evalFlag "1" as an evaluation already
	 * submitted, and treats isIn "1" as the user having joined.
	 */
	private String startTime,evalFlag,isIn;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coursedetailactivity);
		// initView must run first, because initData uses every bound view.
		initView();
		initData();
	}
	
	private void initView(){
		title = (TextView)findViewById(R.id.title);
		kcName = (TextView)findViewById(R.id.kcName);
		kcNameTeacher = (TextView)findViewById(R.id.kcNameTeacher);
		kcTimeStart = (TextView)findViewById(R.id.kcTimeStart);
		kcTimeEnd = (TextView)findViewById(R.id.kcTimeEnd);
		kcPalce = (TextView)findViewById(R.id.kcPalce);
		assessment = (TextView)findViewById(R.id.assessment);
		attend = (TextView)findViewById(R.id.attend);
		promoterName = (TextView)findViewById(R.id.promoterName);
		more = (TextView)findViewById(R.id.more);
		promoterxinde = (TextView)findViewById(R.id.promoterxinde);
		back = (ImageView)findViewById(R.id.back_img);
		bg_icon = (ImageView)findViewById(R.id.bg_icon);
		promoterHead_icon = (ImageView)findViewById(R.id.promoterHead_icon);
		kcDetail = (WebView)findViewById(R.id.kcDetail);
		forClass = (RelativeLayout)findViewById(R.id.forClass);
		applicationAudit = (RelativeLayout)findViewById(R.id.applicationAudit);
		classroomAssessment = (RelativeLayout)findViewById(R.id.classroomAssessment);
		classroomExperience = (RelativeLayout)findViewById(R.id.classroomExperience);
		line = findViewById(R.id.line4);
		mCourseLayout = (LinearLayout)findViewById(R.id.experience_layout);
		mMoreCourseLayout = (LinearLayout)findViewById(R.id.promoter_layout);
	}
	
	private void initData(){
		// JavaScript, DOM storage and wide-viewport overview mode let the course info page render
		// as a full web page; geolocation data is kept under the app's files directory.
		kcDetail.getSettings().setJavaScriptEnabled(true);
		// 设置可以支持缩放
		kcDetail.getSettings().setBuiltInZoomControls(true);
		kcDetail.getSettings().setUseWideViewPort(true);
		// 自适应屏幕
		kcDetail.getSettings().setLoadWithOverviewMode(true);
		kcDetail.getSettings().setSavePassword(true);
		kcDetail.getSettings().setSaveFormData(true);
		kcDetail.getSettings().setGeolocationEnabled(true);
		kcDetail.getSettings().setGeolocationDatabasePath(
				getFilesDir().getPath());
		kcDetail.getSettings().setDomStorageEnabled(true);
		kcDetail.requestFocus();
		kcDetail.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		title.setText("课程详情");
		// The activity itself is the listener for every clickable view, and onClick tells them
		// apart by view id.
		back.setOnClickListener(this);
		classroomAssessment.setOnClickListener(this);
		classroomExperience.setOnClickListener(this);
		applicationAudit.setOnClickListener(this);
		// mMoreCourseLayout has the id promoter_layout, which is the "view more" case in onClick.
		mMoreCourseLayout.setOnClickListener(this);
		forClass.setOnClickListener(this);
		// The load runs asynchronously, so the fields it fills stay unset until onPostExecute
		// runs.
		new CourseDetailTask().execute();
	}

	/**
	 * Loads the course detail in the background. Any thrown exception is printed and becomes a
	 * null result, which onPostExecute skips without a toast.
	 */
	class CourseDetailTask extends AsyncTask<Void, Void, BaseNetResponse>{

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse baseNetResponse = null ;
			try {
				baseNetResponse = new CourseManager().courseDetail(getIntent().getStringExtra("courseId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return baseNetResponse;
		}
		@SuppressWarnings("static-access")
		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if( result != null ){
				if( result.isSuccess() ){
					courseModel = new CourseModel();
					// The cast assumes courseDetail puts a CourseModel into commobj; the instance
					// created just above is replaced by it.
					courseModel = (CourseModel)result.getCommobj();
					evalFlag = courseModel.getEvalFlag(); 
					ImageUtil.setImageIcon(bg_icon, courseModel.getCoursePic());
					kcName.setText(courseModel.getCourseTitle());
					kcNameTeacher.setText("讲课老师："+courseModel.getCourseTeacher());
					kcTimeStart.setText("开始时间："+courseModel.getStartDate());
					startTime = courseModel.getStartDate();
					kcTimeEnd.setText("结束时间："+courseModel.getEndDate());
					kcPalce.setText(courseModel.getCourseAddr());
					kcDetail.loadUrl(StringUtil.getFullUrl(courseModel.getCourseInfoUrl()));
					// Counts arrive as strings. "0" hides the summary and its divider; 3 or more
					// shows the names followed by "and others, N people" wording; anything else
					// shows the names only. Example: a count of "5" shows the names plus the
					// 5-person text, while "2" shows just the names.
					if ("0".equals(courseModel.getEvalUserCount())) {
						assessment.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
					} else if(Integer.parseInt(courseModel.getEvalUserCount())>=3){
						assessment.setText(courseModel.getEvalUserNames()+"等"+courseModel.getEvalUserCount()+"人已提交教学评估表");
					}else{
						assessment.setText(courseModel.getEvalUserNames()+"已提交教学评估表");
					}
					
					// Same three-way rule for audit applicants, but no divider is hidden here.
					if ("0".equals(courseModel.getAuditUserCount())) {
						  attend.setVisibility(View.GONE);
					} else if(Integer.parseInt(courseModel.getAuditUserCount())>=3){
					      attend.setText(courseModel.getAuditUserNames()+"等"+courseModel.getAuditUserCount()+"人已申请旁听");
					}else{
						attend.setText(courseModel.getAuditUserNames()+"已申请旁听");
					}

					// An empty user picture is treated as no reviewer, so both the experience
					// block and the "view more" entry are hidden.
					if( StringUtil.isEmpty(courseModel.getUserPic()) ){
						mCourseLayout.setVisibility(View.GONE);
						mMoreCourseLayout.setVisibility(View.GONE);
					}else{
						ImageUtil.setImageCirleIcon(promoterHead_icon, courseModel.getUserPic());
						promoterName.setText(courseModel.getUserName());
						promoterxinde.setText(courseModel.getReviewInfo());
					}
					isIn = courseModel.getIsIn();
					// Only a joined user ("1") sees the evaluation, experience and class buttons.
					if( isIn.equals("1") ){
						classroomAssessment.setVisibility(View.VISIBLE);
						classroomExperience.setVisibility(View.VISIBLE);
						forClass.setVisibility(View.VISIBLE);
					} else {
						classroomAssessment.setVisibility(View.GONE);
						classroomExperience.setVisibility(View.GONE);
						forClass.setVisibility(View.GONE);
					}
				}else{
					// On a server-side failure the cause text is shown as a toast and the view
					// stays unfilled.
					ToastUtils.show(mContext, result.getCause());
				}
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Routes each tap by view id, passing the same courseId extra from the launching intent to the
	 * next screen.
	 */
	@SuppressWarnings("static-access")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.promoter_layout: //查看更多
			startActivity(new Intent(mContext,CourseMoreActivity.class).putExtra("courseId", getIntent().getStringExtra("courseId")));
			break;
		case R.id.forClass: // 上课
			// isIn is checked again, even though the button is only visible when it is "1".
			if( isIn.equals("1") ){
				startActivity(new Intent(mContext,ForClassActivity.class).putExtra("courseId", getIntent().getStringExtra("courseId")));
			} else {
				ToastUtils.show(mContext, "您还未加入该课程");
				return;
			}
			break;
		case R.id.applicationAudit: // 班级课堂旁听申请
			startActivity(new Intent(mContext,ApplicationAuditActivity.class).putExtra("courseId", getIntent().getStringExtra("courseId")));
			break;
		case R.id.classroomAssessment:	// 课堂评估
			// evalFlag "1" blocks a second evaluation submission.
			if( "1".equals(evalFlag) ){
				ToastUtils.show(mContext, "课堂评估已提交");
				return ;
			}
			try {
				// The true branch means the course has started; otherwise a "not started yet"
				// toast is shown. A parse exception from DateUtil is printed, and the tap then
				// does nothing.
				if( DateUtil.DateCompare(DateUtil.getDateTime(), startTime+":00") ){
					// Opens the evaluation web page with the user id, the course id and a random
					// UUID as sessionId, so each opening sends a new sessionId value.
					startActivity(new Intent(mContext,WapActivity.class).putExtra("title", "课堂评估")
							.putExtra("url", StringUtil.getFullUrl("/course/toCourseEval.do?userId="+Constants.userInfo.getUserId()
									+"&courseId="+courseModel.getCourseId()+"&sessionId="+UUID.randomUUID().toString())));
				} else {
					ToastUtils.show(mContext, "课程还未开始");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.classroomExperience: // 课堂心得
			try {
				// Uses the same start-time gate as the evaluation case.
				if( DateUtil.DateCompare(DateUtil.getDateTime(), startTime+":00") ){
					startActivity(new Intent(mContext,ClassroomExperienceActivity.class).putExtra("courseId", getIntent().getStringExtra("courseId")));
				} else {
					ToastUtils.show(mContext, "课程还未开始");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
				break;
		case R.id.back_img: 
			finish();
			break;
		default:
			break;
		}
	}

}
