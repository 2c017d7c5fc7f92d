/*
 * Shows one task's details as a list. The task id and title arrive in the launching intent's
 * extras, and each time the screen resumes with a non-empty id, an AsyncTask fetches the task's
 * rows through ChildTaskManager. On success the rows replace the contents of the activity's models
 * list, which is then handed to the inner adapter, so the adapter and the activity share one list.
 * The adapter fills each row and wires its buttons to open the member selection, new-task,
 * progress-feedback and photo screens, passing the row's task id or image url. Leaving by the back
 * button or the back key sets result 1 before finishing.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.model.TaskModel;
import com.zalmedor.XINSHOW.net.manager.ChildTaskManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskContent extends Activity implements View.OnClickListener {
	private Context context;
	private LinearLayout task_back;
	private TextView task_title;
	private LinearLayout task_menu_btn;
	private ListView task_list;	
	private TaskContentBaseadapter taskContentBaseadapter;
	private Intent intent;
	/**
	 * Stays empty unless the intent carries "task_id"; onResume skips the fetch while it is empty.
	 */
	private String task_id="";//任务id
	/**
	 * Any value but "-1" makes onCreate set the detail title at once; with "-1" the title is set
	 * later, when the handler gets message 0.
	 */
	private String task_title1="";//任务标题
	private List<TaskModel> models = new ArrayList<TaskModel>();
	/**
	 * Runs on the main thread; message 0, sent from the adapter's getView, sets the header title
	 * to the fixed detail text.
	 */
	public Handler myHandler = new Handler() {  
		   public void handleMessage(Message msg)   
		   {     
		     switch (msg.what)   
		     {    
		       case 0:
		    	   task_title.setText("任务详情");
		    	   break;
		     }   
		     super.handleMessage(msg);     
		   }     
		};  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskcontent);
		context = this;
		intent = getIntent();
		// initView runs before the extras are read, so task_title already exists when onCreate
		// sets its text below.
		initView();
		if(intent.getExtras()!= null) {
			Bundle bd = intent.getExtras();
			task_id = bd.getString("task_id");
			task_title1 = bd.getString("task_title");
		}
		if(!task_title1.equals("-1")) {
			task_title.setText("任务详情");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the rows each time the screen returns to
		// the front, such as after a screen opened from a row closes.
		if(!task_id.equals("")) {
			activism();//初始化任务列表
		}
	}
	private void activism() {
		new activismListTask().execute();//获取任务列表异步请求
	}
	private void initView() {
		task_back = (LinearLayout) findViewById(R.id.task_back);
		task_title = (TextView) findViewById(R.id.task_title);
		task_menu_btn = (LinearLayout) findViewById(R.id.task_menu_btn);
		task_list = (ListView) findViewById(R.id.task_list);		
		taskContentBaseadapter = new TaskContentBaseadapter(context);		
		task_list.setAdapter(taskContentBaseadapter);
		task_back.setOnClickListener(this);
		task_menu_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_back:
			// Result code 1 is what TaskListActivity.onActivityResult checks, with request code 1,
			// to clear and reload its list.
			setResult(1);
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// The back key does the same as the back button, result 1 then finish, and returns true so
		// the key is consumed; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
			finish();
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	/**
	 * 任务列表数据适配
	 * 
	 */
	public class TaskContentBaseadapter extends BaseAdapter {
		private Context context;
		/**
		 * Image loader with memory and disk caching both turned on in the constructor; it loads
		 * the three description images of each row.
		 */
		private BitmapUtils mBitmapUtils;
		private Intent intent;
		/**
		 * 任务列表数据
		 */
		private List<TaskModel> models = null;

		public TaskContentBaseadapter(Context context) {
			this.context = context;
			mBitmapUtils = new BitmapUtils(context);
			mBitmapUtils.configMemoryCacheEnabled(true);
			mBitmapUtils.configDiskCacheEnabled(true);
		}

		/**
		 * Stores the list reference, not a copy; onPostExecute passes the activity's models list,
		 * so later clears and adds on that list change what is shown once notifyDataSetChanged
		 * runs.
		 */
		public void setData(List<TaskModel> models) {
			this.models = models;
		}

		@Override
		public int getCount() {
			// The list is null until setData runs, so no rows show before the first fetch
			// succeeds.
			return models != null ? models.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a TaskModel.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and its views cached in a ViewHolder tag only when no recycled
			// view is passed; otherwise the cached holder is reused, so every view below must be
			// set again for the new position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.task_list_item, null);
				holder.task_level_img = (ImageView) convertView.findViewById(R.id.task_level_img);
				holder.task_author = (TextView) convertView.findViewById(R.id.task_author);
				holder.task_to_me = (TextView) convertView.findViewById(R.id.task_to_me);
				holder.task_little_time = (TextView) convertView.findViewById(R.id.task_little_time);
				holder.task_title = (TextView) convertView.findViewById(R.id.task_title);
				holder.task_des = (TextView) convertView.findViewById(R.id.task_des);
				holder.content_img_lay = (LinearLayout) convertView.findViewById(R.id.content_img_lay);
				holder.task_des_img1 = (ImageView) convertView.findViewById(R.id.task_des_img1);
				holder.task_des_img2 = (ImageView) convertView.findViewById(R.id.task_des_img2);
				holder.task_des_img3 = (ImageView) convertView.findViewById(R.id.task_des_img3);
				holder.task_member_lay = (LinearLayout) convertView.findViewById(R.id.task_member_lay);				
				holder.task_member_count = (TextView) convertView.findViewById(R.id.task_member_count);
				holder.task_add_lay = (LinearLayout) convertView.findViewById(R.id.task_add_lay);
				holder.task_Progress_lay = (LinearLayout) convertView.findViewById(R.id.task_Progress_lay);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(models !=null && models.size()> 0) {
				// Level "1" gets the main-task icon; any other level gets the sub-task icon.
				if(models.get(position).getLevel().toString().equals("1")) {//一级为主任务
					holder.task_level_img.setBackgroundResource(R.drawable.zhu_img);
				}else {//其他为子任务
					holder.task_level_img.setBackgroundResource(R.drawable.zirenwu_img);
				}
				holder.task_to_me.setText("@我");
				// isBelong "1" hides the "@me" label and "2" shows it.
				if(models.get(position).getIsBelong().toString().equals("1")) {//该任务属于他人
					holder.task_to_me.setVisibility(View.GONE);
				}else if(models.get(position).getIsBelong().toString().equals("2")){//该任务属于我
					holder.task_to_me.setVisibility(View.VISIBLE);
				}				
				holder.task_author.setText(models.get(position).getUserName());
				holder.task_little_time.setText("剩余时间: "+models.get(position).getEndDate());
				holder.task_title.setText(models.get(position).getTaskTitle());
				holder.task_des.setText(models.get(position).getTaskContent());
				holder.task_member_count.setText("( "+models.get(position).getUserCount()+" )");
				// Each bound row copies the first row's title into the shared Constants.fat_title
				// and posts message 0, so the header title is set once rows are drawn.
				Constants.fat_title = models.get(0).getTaskTitle().toString();
				myHandler.sendEmptyMessage(0);
				String img_url = models.get(position).getImages();
				// Images is a comma-separated list. All three slots are hidden first so a recycled
				// row shows only this row's images, then each non-empty entry among the first
				// three is shown. For "a.jpg,,c.jpg" the split gives three entries, so slots 1 and
				// 3 show and slot 2 stays hidden; entries after the third are ignored.
				if(img_url != null&& !img_url.equals("")) {
					holder.content_img_lay.setVisibility(View.VISIBLE);
					holder.task_des_img1.setVisibility(View.GONE);
					holder.task_des_img2.setVisibility(View.GONE);
					holder.task_des_img3.setVisibility(View.GONE);
					String ss[] = img_url.split(",");
					for (int i = 0; i < ss.length; i++) {
						if(StringUtil.isNotEmpty(ss[i])) {
							// Each entry is turned into a full url before BitmapUtils loads it
							// into its slot.
							String furi = StringUtil.getFullUrl(ss[i]);
							if(i==0) {
								holder.task_des_img1.setVisibility(View.VISIBLE);
								mBitmapUtils.display(holder.task_des_img1, furi);
							}else if(i== 1) {
								holder.task_des_img2.setVisibility(View.VISIBLE);
								mBitmapUtils.display(holder.task_des_img2, furi);
							}else if(i==2) {
								holder.task_des_img3.setVisibility(View.VISIBLE);
								mBitmapUtils.display(holder.task_des_img3, furi);
							}
						}						
					}
				}else{
					holder.content_img_lay.setVisibility(View.GONE);
				}
			}
			// Listeners are set on every call, not only on inflation, so a recycled row's handlers
			// capture this call's final position.
			holder.task_member_lay.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// Only the finger-up action opens member selection, and returning true
					// consumes every touch event on this layout.
					case MotionEvent.ACTION_UP:
						intent = new Intent(context, TaskSelectedMember.class);
						Bundle bd = new Bundle();
						bd.putString("taskId", models.get(position).getTaskId().toString());
						intent.putExtras(bd);
						context.startActivity(intent);
						break;
					}
					return true;
				}
			});
			holder.task_add_lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the row's level, id and title so the new task is created under this
					// one.
					intent = new Intent(context, TaskNewAdd.class);
					Bundle bd = new Bundle();
					bd.putString("isFather", models.get(position).getLevel().toString());
					bd.putString("parentTaskId", models.get(position).getTaskId().toString());
					bd.putString("fatherTitle", models.get(position).getTaskTitle());
					intent.putExtras(bd);
					context.startActivity(intent);
				}
			});
			holder.task_Progress_lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bd = new Bundle();
					bd.putString("task_id", models.get(position).getTaskId());
					intent = null;
					// isBelong picks the feedback screen: "1" opens the others' view and "2" the
					// own view; any other value leaves intent null and nothing opens.
					if(models.get(position).getIsBelong().equals("1")) {//属于他人
						intent = new Intent(context, ProgressFeedbackOthers.class);
					}else if(models.get(position).getIsBelong().equals("2")) {//属于我
						intent = new Intent(context, ProgressFeedbackMyself.class);
					}
					if (intent == null) {
						return;
					}
					intent.putExtras(bd);
					context.startActivity(intent);
				}
			});
			holder.task_des_img1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String img_url = models.get(position).getImages();
					// Re-splits the stored image list on click; each slot's handler takes its own
					// index 0, 1 or 2, matching the slot it was shown in.
					String furi = StringUtil.getFullUrl(img_url.split(",")[0]);
					Intent intent = new Intent(context, ShowPhotoImg.class);
					intent.putExtra("imgUrl", furi);
					context.startActivity(intent);
				}
			});
			holder.task_des_img2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String img_url = models.get(position).getImages();
					String furi = StringUtil.getFullUrl(img_url.split(",")[1]);
					Intent intent = new Intent(context, ShowPhotoImg.class);
					intent.putExtra("imgUrl", furi);
					context.startActivity(intent);
				}
			});
			holder.task_des_img3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String img_url = models.get(position).getImages();
					String furi = StringUtil.getFullUrl(img_url.split(",")[2]);
					Intent intent = new Intent(context, ShowPhotoImg.class);
					intent.putExtra("imgUrl", furi);
					context.startActivity(intent);
				}
			});
			
			return convertView;
		}
		/**
		 * 存储item
		 * 
		 */
		class ViewHolder {
			/**
			 * Views of one inflated row, cached in its tag so findViewById runs once per row.
			 */
			private ImageView task_level_img;
			private TextView task_author;
			private TextView task_to_me;
			private TextView task_little_time;
			private TextView task_title;
			private TextView task_des;
			private LinearLayout content_img_lay;
			private ImageView task_des_img1;
			private ImageView task_des_img2;
			private ImageView task_des_img3;
			private TextView task_member_count;
			private LinearLayout task_member_lay;
			private LinearLayout task_add_lay;
			private LinearLayout task_Progress_lay;
		}
	}
	/**
	 * 任务列表异步请求
	 * 
	 */
	class activismListTask extends AsyncTask<Void, Void, NetListResponse<TaskModel>> {

		@Override
		protected NetListResponse<TaskModel> doInBackground(Void... params) {
			NetListResponse<TaskModel> response = null;
			try {
				// Any exception is printed and turned into a null result, which onPostExecute
				// reports with a toast.
				response = new ChildTaskManager().activismList(task_id, "0", "0");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetListResponse<TaskModel> result) {
			if (result != null) {
				if (result.isSuccess()) {
					List<TaskModel> list1 = result.getList();	
					// Clears and refills the same list object rather than replacing it, so the
					// reference the adapter holds stays valid and a reload replaces old rows
					// instead of appending.
					models.clear();
					models.addAll(list1);	
					if (taskContentBaseadapter != null) {
						taskContentBaseadapter.setData(models);
						taskContentBaseadapter.notifyDataSetChanged();
					}				
				} else {
					// The server's cause text is toasted on failure; a null result, meaning the
					// request threw, shows a fixed network-error toast. In both cases the list is
					// left as it was.
					ToastUtils.show(context, result.getCause());
				}
			} else {
				ToastUtils.show(context, "网络异常，请稍后重试");
			}
			super.onPostExecute(result);
		}
	}
}
