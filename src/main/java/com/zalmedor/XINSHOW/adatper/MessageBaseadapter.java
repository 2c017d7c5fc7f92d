/*
 * Lists message-center entries, each showing its content and creation date. Tapping a row opens a
 * screen chosen by the row's relation type code and passes the relation id under a key that
 * depends on the screen. Codes 1 and 10 open TaskContent. Code 3 opens one of two
 * progress-feedback screens depending on who owns the message. Codes 7, 8, 11, 12 and 13 open the
 * notice, activity, supply-demand, party-branch and course screens. Codes 4, 5, 6 and 9 do
 * nothing, as does any code without a branch. Data arrives through setData; until then the list is
 * empty.
 */
package com.zalmedor.XINSHOW.adatper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.ActivismDetailActivity;
import com.zalmedor.XINSHOW.activity.CourseDetailActivity;
import com.zalmedor.XINSHOW.activity.DiscoverySupplyDemandDetailActivity;
import com.zalmedor.XINSHOW.activity.NoticeActivity;
import com.zalmedor.XINSHOW.activity.PartyBranchDetailActivity;
import com.zalmedor.XINSHOW.activity.ProgressFeedbackMyself;
import com.zalmedor.XINSHOW.activity.ProgressFeedbackOthers;
import com.zalmedor.XINSHOW.activity.TaskContent;
import com.zalmedor.XINSHOW.model.MessageModel;

import java.util.List;

public class MessageBaseadapter extends BaseAdapter{
	private Context context;
	private List<MessageModel> models=null;


	/**
	 * The list starts as null, and getCount reports 0 until setData supplies one.
	 */
	public MessageBaseadapter(Context context) {
		super();
		this.context = context;
	
	}

	/**
	 * Stores the reference and does not notify, so the caller must call notifyDataSetChanged to
	 * refresh the rows.
	 */
	public void setData(List<MessageModel> models) {
		this.models=models;

	}
	
	@Override
	public int getCount() {
		return models != null ? models.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * These fields are shared by every row. relationType and lastUserId are overwritten on each
	 * getView, so they hold the last bound row's values, not the tapped row's.
	 */
	private String relationType = "";
	private String lastUserId = "";
	/**
	 * Scratch holders reused by every click; each branch that launches a screen assigns them fresh
	 * before use.
	 */
	private Intent intent;
	private Bundle bundle;
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_messagecenter, null);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.msg_lay = (RelativeLayout)convertView.findViewById(R.id.msg_lay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The relation type read here must be non-null, because equals is called on it just below.
		if (models != null && models.size()>0) {
			holder.content.setText(models.get(position).getContent());
			holder.time.setText(models.get(position).getCreateDate());
			
			Log.e("tttt", "~~~~~~~~~~~~~~~~~getUserId="+models.get(position).getUserId());
			lastUserId = models.get(position).getUserId();
			
			relationType = models.get(position).getRelationType(); 
			if (relationType.equals("3")) {
				Log.e("tttt", "~~~~~~~~~~~~~~~~~position="+position);
				Log.e("tttt", "~~~~~~~~~~~~~~~~~content="+models.get(position).getContent());
			}
		}
		
		// A new listener is attached on every bind and captures the final position, so a recycled
		// row opens its current message rather than an earlier one.
		holder.msg_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.e("tttt", "~~~~~~~~~~~~~~~~~relationType="+relationType);
				// This local shadows the field, so the dispatch below uses the tapped row's code,
				// while the log line above prints the field as left by the last bind.
				String relationType = models.get(position).getRelationType();
				if (relationType.equals("1")) {
					// Task screens receive task_id set to the relation id and task_title fixed at
					// "-1".
					intent = new Intent(context, TaskContent.class);
					bundle = new Bundle();
					bundle.putString("task_id", models.get(position).getRelationId());
					bundle.putString("task_title", "-1");
					intent.putExtras(bundle);
					context.startActivity(intent);

				} else if (relationType.equals("3")){
					Log.e("tttt", "~~~~~~~~~~~~~~~~~进到3来了");
					bundle = new Bundle();
					bundle.putString("task_id", models.get(position).getRelationId());
					// Constants.userInfo must be set when the tap happens. A message whose userId
					// equals the logged-in user's opens ProgressFeedbackOthers; any other opens
					// ProgressFeedbackMyself.
					if (models.get(position).getUserId().equals(Constants.userInfo.getUserId())) {
						//我的任务
						intent = new Intent(context, ProgressFeedbackOthers.class);
						Log.e("tttt", "~~~~~~~~~~~~~~~~~ProgressFeedbackOthers");
					} else {
						//部门任务
						intent = new Intent(context, ProgressFeedbackMyself.class);
						Log.e("tttt", "~~~~~~~~~~~~~~~~~ProgressFeedbackMyself");
					}
					intent.putExtras(bundle);
					context.startActivity(intent);
					
				} else if (relationType.equals("4")) {

				} else if (relationType.equals("5")) {

				} else if (relationType.equals("6")) {

				} else if (relationType.equals("7")) {
					context.startActivity(new Intent(context, NoticeActivity.class));
				} else if (relationType.equals("8")) {
					// The activity screen gets the relation id as activityId and the fixed title
					// "活动详情".
					context.startActivity(new Intent(context, ActivismDetailActivity.class).putExtra("activityId", models.get(position).getRelationId()).putExtra("title","活动详情"));
				} else if (relationType.equals("9")) {

				} else if (relationType.equals("10")) {
					intent = new Intent(context, TaskContent.class);
					bundle = new Bundle();
					bundle.putString("task_id", models.get(position).getRelationId());
					bundle.putString("task_title", "-1");
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else if (relationType.equals("11")){//供需信息
					// A message whose content contains "未通过" opens nothing; any other opens the
					// supply-demand detail with supplyDemandId.
					if(models.get(position).getContent().indexOf("未通过")!=-1){//未通过审核

					}else{//通过审核，进入详情
						intent=new Intent(context,DiscoverySupplyDemandDetailActivity.class);
						bundle=new Bundle();
						bundle.putString("supplyDemandId",models.get(position).getRelationId());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}

				}else if (relationType.equals("12")){
					// Party-branch detail takes the relation id under partyMassesId.
					context.startActivity(new Intent(context,PartyBranchDetailActivity.class).putExtra("partyMassesId",models.get(position).getRelationId()));
				}else if(relationType.equals("13")){//课程详情
					// Course detail takes the relation id under courseId.
					context.startActivity(new Intent(context,CourseDetailActivity.class).putExtra("courseId",models.get(position).getRelationId()));
				}
			}
		});
		
		return convertView;
	}
	
	private static class ViewHolder {
		private TextView content;
		private TextView time;
		private RelativeLayout msg_lay;
	}
}
