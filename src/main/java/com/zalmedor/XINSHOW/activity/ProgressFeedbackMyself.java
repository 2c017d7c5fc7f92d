/*
 * Lets the current user report progress on one task, passed in as extra "task_id": a seek bar that
 * snaps to multiples of ten, and a text box for the description. Each time the screen resumes,
 * activismListTask loads this user's earlier feedback for the task into the list and moves the
 * seek bar to the first entry's degree, which also sets the progress value to send. Submitting
 * sends the task id, that progress and the text through addFeedbackProgress and closes the screen
 * on success. Another button opens ProgressFeedbackOthers for the same task.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.model.TrackModel;
import com.zalmedor.XINSHOW.net.manager.AddFeedbackManager;
import com.zalmedor.XINSHOW.net.manager.TrackManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ProgressFeedbackMyself extends Activity implements View.OnClickListener {
	private LinearLayout task_back;
	private Context context;
	private SeekBar feedback_seekbar;
	private EditText feedback_edit;
	private RelativeLayout feedback_othors_lay;
	private ListView feedback_list_myself;
	private FeedbackMyselfBaseAdapter feedbackMyselfBaseAdapter;
	private Intent intent;
	private Button feedback_commit;
	/**
	 * Stays "" when the intent has no extras; if extras exist but lack "task_id", Bundle.getString
	 * returns null and that is stored.
	 */
	private String task_id = "";
	private List<TrackModel> models = new ArrayList<TrackModel>();
	/**
	 * Progress sent on submit as a string from "0" to "100" in steps of ten; only the seek bar
	 * listener changes it.
	 */
	private String curr_progress = "0";
	/**
	 * This starts as twelve spaces, not empty; the check on submit trims the text, so blank or
	 * space-only text is blocked.
	 */
	private String curr_des = "            ";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progressfeedbackmyself);
		context = this;
		initView();
		intent =getIntent();
		Bundle bd = intent.getExtras();
		if (bd!=null) {
			task_id = bd.getString("task_id");
		}
		feedback_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			  // Snaps the bar up to the next multiple of 10, so 37 becomes 40 and curr_progress
			  // becomes "40". The nested setProgress call re-enters this method with a value that
			  // maps to itself, so it goes no further. Progress 0 sets curr_progress to "0".
			  if (progress >0 && progress <=10) {
				 	feedback_seekbar.setProgress(10);
				 	curr_progress = "10";
				 }else if (progress >10 && progress <=20) {
					 feedback_seekbar.setProgress(20);
					 curr_progress = "20";
				}else if (progress >20 && progress <=30) {
					 feedback_seekbar.setProgress(30);
					 curr_progress = "30";
				}else if (progress >30 && progress <=40) {
					 feedback_seekbar.setProgress(40);
					 curr_progress = "40";
				}else if (progress >40 && progress <=50) {
					 feedback_seekbar.setProgress(50);
					 curr_progress = "50";
				}else if (progress >50 && progress <=60) {
					 feedback_seekbar.setProgress(60);
					 curr_progress = "60";
				}else if (progress >60 && progress <=70) {
					 feedback_seekbar.setProgress(70);
					 curr_progress = "70";
				}else if (progress >70 && progress <=80) {
					 feedback_seekbar.setProgress(80);
					 curr_progress = "80";
				}else if (progress >80 && progress <=90) {
					 feedback_seekbar.setProgress(90);
					 curr_progress = "90";
				}else if (progress >90 && progress <=100) {
					 feedback_seekbar.setProgress(100);
					 curr_progress = "100";
				}else if (progress == 0) {
					 curr_progress = "0";
				}
				
			}
		});
		feedback_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the latest full text, untrimmed, and that is what gets submitted; only the
				// empty check trims it.
				curr_des = s.toString();
				
			}
		});
		
	}
    private void initView() {
    	task_back = (LinearLayout) findViewById(R.id.task_back);
    	feedback_seekbar = (SeekBar) findViewById(R.id.feedback_seekbar);
    	feedback_edit = (EditText) findViewById(R.id.feedback_edit);
    	feedback_othors_lay = (RelativeLayout) findViewById(R.id.feedback_othors_lay);
    	feedback_list_myself = (ListView) findViewById(R.id.feedback_list_myself);
    	feedback_commit = (Button) findViewById(R.id.feedback_commit);
    	feedbackMyselfBaseAdapter = new FeedbackMyselfBaseAdapter(context);
    	feedback_list_myself.setAdapter(feedbackMyselfBaseAdapter);
    	
		task_back.setOnClickListener(this);
		feedback_othors_lay.setOnClickListener(this);
		feedback_commit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)   {
		switch (v.getId()) {
		case R.id.task_back://返回
			finish();
			break;
		case R.id.feedback_othors_lay://查看他人
			Bundle bd = new Bundle();
			bd.putString("task_id", task_id);
			// The same intent field is reused for the next screen, keeping only task_id in its
			// extras.
			intent = new Intent(context, ProgressFeedbackOthers.class);
			intent.putExtras(bd);
			context.startActivity(intent);
			break;
		case R.id.feedback_commit://提交
			if (curr_des.trim().equals("")) {
				Toast.makeText(context, "请填写反馈内容才能提交哦!", 1000).show();
			}else {
				// Nothing blocks a second tap while a submit is running, so each tap starts its
				// own task.
				new addFeedbackProgress().execute();
			}
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
	 super.onDestroy();
	}
	
	   //返回键
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Back closes the screen directly and consumes the key, so the default back
				// handling never runs.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
			//listview适配器
			class FeedbackMyselfBaseAdapter extends BaseAdapter{
				private Context context;
				private List<TrackModel> models;
				/**
				 * The model list stays null until setDate is called, so getCount reports 0 and no
				 * rows are built before the first load finishes.
				 */
				public FeedbackMyselfBaseAdapter(Context context) {
					this.context = context;
				}
				public void setDate(List<TrackModel> models){
					this.models = models;
				}
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ViewHolder holder = null;
					if (convertView==null) {
						holder = new ViewHolder();
						convertView = LayoutInflater.from(context).inflate(R.layout.feedback_list_item, null);
						holder.progress_number = (TextView) convertView.findViewById(R.id.progress_number);
						holder.progress_content = (TextView) convertView.findViewById(R.id.progress_content);
						holder.feedback_name = (TextView) convertView.findViewById(R.id.feedback_name);
						holder.feedback_time = (TextView) convertView.findViewById(R.id.feedback_time);
						convertView.setTag(holder);
					}else {
						holder = (ViewHolder) convertView.getTag();
					}
					// Only entries whose user id matches Constants.userInfo get their degree, text
					// and date set, with "%" after the degree; the name view is hidden since these
					// rows are all the current user's.
					if (models!=null&&models.size()>0) {
						if (models.get(position).getUserId().equals(Constants.userInfo.getUserId())) {
							holder.progress_number.setText(models.get(position).getCompleteDegree()+"%");
							holder.progress_content.setText(models.get(position).getDescription());
							holder.feedback_time.setText(models.get(position).getCreateDate());
							holder.feedback_name.setVisibility(View.GONE);
						}
					}
					return convertView;
				}
				
				@Override
				public long getItemId(int position) {
					return position;
				}
				
				@Override
				public Object getItem(int position) {
					// Returns the position itself rather than the model at that position.
					return position;
				}
				
				@Override
				public int getCount() {
					return models!=null ? models.size() :0;
				}
				class ViewHolder{
					private TextView progress_number;
					private TextView progress_content;
					private TextView feedback_name;
					private TextView feedback_time;
				}
				
			}
	//列表请求
	class activismListTask extends AsyncTask<Void, Void, NetListResponse<TrackModel>> {
	@Override
	protected NetListResponse<TrackModel> doInBackground(Void... params) {
		NetListResponse<TrackModel> netListResponse = null;
		try {
			// Fetches this user's feedback for task_id. Any exception yields null, which
			// onPostExecute reports with a message.
			netListResponse = new TrackManager().activismList(task_id,Constants.userInfo.getUserId(), "0","0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return netListResponse;
	}
	
	@Override
	protected void onPostExecute(NetListResponse<TrackModel> result) {
		if (result!=null) {
			if (result.isSuccess()) {
				List<TrackModel> list = result.getList();
				// The adapter was given this same list object by setDate, so clearing and
				// refilling it in place and then notifying is enough to update the list.
				models.clear();
				models.addAll(list);
				if (feedbackMyselfBaseAdapter!=null&&feedbackMyselfBaseAdapter!=null) {
					feedbackMyselfBaseAdapter.setDate(models);
					feedbackMyselfBaseAdapter.notifyDataSetChanged();
				}
				if (models.size() > 0)
					feedback_seekbar.setProgress(Integer.parseInt(models.get(0).getCompleteDegree()));
				
			}else {
				ToastUtils.show(context, result.getCause());
			}
		}else {
			Toast.makeText(context, "列表加载失败,请检查网络!", Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}
	
	}
	@Override
	protected void onResume() {
	   // Starts a new load on every resume, including coming back from ProgressFeedbackOthers, so
	   // the list and the seek bar are refreshed each time.
	   new activismListTask().execute();
		super.onResume();
	}
	//添加进度反馈
	class addFeedbackProgress extends AsyncTask<Void,Void,BaseNetResponse>{

		@Override
		protected BaseNetResponse doInBackground(Void... arg0) {
			BaseNetResponse BaseNetResponse = null;
			try {
				// Sends curr_progress as snapped by the seek bar listener and the description
				// exactly as typed.
				BaseNetResponse = new AddFeedbackManager().setUserInfo(task_id, curr_progress, curr_des);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return BaseNetResponse;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			// A null response shows the failure message, and success closes the screen.
			if (result!=null) {
				if (result.isSuccess()) {
					Toast.makeText(context, "恭喜您反馈信息提交成功!", 1000).show();
				    finish();
				}else {
					Toast.makeText(context, "好遗憾反馈信息提交失败!", 1000).show();
				}
			}else {
				Toast.makeText(context, "好遗憾反馈信息提交失败!", 1000).show();
			}
			super.onPostExecute(result);
		}
	
	}
}
