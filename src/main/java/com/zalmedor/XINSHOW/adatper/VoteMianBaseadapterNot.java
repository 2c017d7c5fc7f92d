/*
 * Shows vote rows whose title, "发起时间" plus creation date and a status badge all come from each
 * VoteModel's fields. A flag of "1" shows the jinxingzhong badge and "2" shows yijieshu. The list
 * is supplied by setData, which does not notify.
 */
package com.zalmedor.XINSHOW.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.model.VoteModel;

import java.util.List;

public class VoteMianBaseadapterNot extends BaseAdapter{
	private Context context;
	private List<VoteModel> models=null;


	/**
	 * The list starts null, so getCount returns 0 until setData is called.
	 */
	public VoteMianBaseadapterNot(Context context) {
		super();
		this.context = context;
	
	}

	/**
	 * Keeps the caller's list by reference; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setData(List<VoteModel> models) {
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


	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// A new row is inflated from vote_list_item and its three views are cached in the tag.
		if (null == convertView) {
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.vote_list_item, null);
			holder.vote_name = (TextView) convertView.findViewById(R.id.vote_name);
			holder.vote_time = (TextView) convertView.findViewById(R.id.vote_time);
			holder.vote_statu = (ImageView) convertView.findViewById(R.id.vote_statu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The flag is read before the guard below and must be non-null, since equals is called on
		// it.
		String flag = models.get(position).getFlag();
		if (models != null && models.size()>0) {
			holder.vote_name.setText(models.get(position).getVoteTitle());
			// The label and the date are joined with no separator between them.
			holder.vote_time.setText("发起时间"+models.get(position).getCreateDate());
			// Flags other than "1" and "2" clear the badge background.
			if (flag.equals("1")) {
				holder.vote_statu.setBackground(context.getResources().getDrawable(R.drawable.jinxingzhong));
			} else if (flag.equals("2")) {
				holder.vote_statu.setBackground(context.getResources().getDrawable(R.drawable.yijieshu));
			} else {
				holder.vote_statu.setBackground(null);
			}
			
		}
		
		
		return convertView;
	}
	
	private static class ViewHolder {
		private TextView vote_name;
		private TextView vote_time;
		private ImageView vote_statu;
		
	}
}
