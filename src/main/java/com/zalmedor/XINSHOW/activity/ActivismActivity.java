/*
 * Shows a paged, pull-to-refresh list of activities fetched from the server, with a back button
 * and an add button that opens a creation screen. Each load runs activismListTask, which fetches
 * on a background thread and then, in onPostExecute, replaces or appends to the shared models list
 * that the adapter draws from. pageNum and isDown are set by onResume and by the refresh listener
 * just before each execute, and the task reads them again when it finishes. After each successful
 * load, the number of items held decides whether pulling from the end for more pages stays
 * enabled.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.ActivismModel;
import com.zalmedor.XINSHOW.net.manager.ActivitsmManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.DateUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivismActivity  extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private TextView nothing;
	private ImageView back;
	private ImageButton add;
	private PullToRefreshListView list;
	private CommonAdapter<ActivismModel> adapter;

    private PullToRefreshBase.Mode CurrentMode;
    /**
     * Sent to the server as a string; it is stepped back by one when a further-page load fails.
     */
    private int pageNum = 1;//页数
    /**
     * True means the next result replaces models; false means it is appended.
     */
    private boolean isDown = true;
	private List<ActivismModel> models = new ArrayList<ActivismModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activismactivity);
		// The task's onPostExecute closes this dialog whether the load succeeds or not.
		showProgressDialog("加载中...", mContext, null, true);
		initView();
		initData();

	}

    @Override
    protected void onResume() {

        // onResume also runs after onCreate, so the first load starts here; returning from the add
        // or detail screen reloads page 1 as well.
        pageNum = 1;
        isDown = true;
        new activismListTask().execute();
        super.onResume();
    }

    private void initView(){
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back_img);
		list = (PullToRefreshListView) findViewById(R.id.list);
        nothing = (TextView) findViewById(R.id.nothing);
        add = (ImageButton) findViewById(R.id.search_btn);
	}
	private void initData(){
        setAdapter();
        add.setVisibility(View.VISIBLE);
        add.setImageResource(R.drawable.gxtianjia);
        add.setOnClickListener(this);
        title.setText("活动");
        back.setOnClickListener(this);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label =  DateUtils.formatDateTime(mContext.getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                CurrentMode = refreshView.getCurrentMode();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // compareTo returns 0 only when the mode is PULL_FROM_START, so a pull from the
                // top reloads from page 1 and any other pull asks for the next page.
                if(CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START)==0)
                {
                    pageNum = 1;
                    isDown = true;

                }else
                {
                    // For example, with page 1 shown, pulling from the end sets pageNum to 2 and
                    // isDown to false, so the results are appended.
                    pageNum ++;
                    isDown = false;
                }


                new activismListTask().execute();
            }
        });
        list.setAdapter(adapter);
        list.getRefreshableView().setDividerHeight(10);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is one greater than the matching index in models, so i - 1
                // picks the tapped activity.
                startActivity(new Intent(mContext,ActivismDetailActivity.class).putExtra("activityId",models.get(i-1).getActivityId()).putExtra("title","活动详情"));
            }
        });
    }
    private void setAdapter(){
        adapter = new CommonAdapter<ActivismModel>(mContext,models,R.layout.item_activism) {
            @Override
            public void convert(ViewHolder holder, ActivismModel t) {
                holder.setText(R.id.title,t.getActivityTitle());
                holder.setImageResourceByUrl(R.id.activism_icon,t.getActivityPic());
                holder.setImageResourceDefault(R.drawable.xiangqingtu_icon);
                if(StringUtil.isEmpty(t.getActivityAddress())) {
                    holder.getView(R.id.place).setVisibility(View.INVISIBLE);
                }
                else {
                    holder.getView(R.id.place).setVisibility(View.VISIBLE);
                    holder.setText(R.id.place,t.getActivityAddress());
                }
                if(StringUtil.isNotEmpty(t.getStartDate())){
                    String str = t.getStartDate();
                    holder.setText(R.id.time,str);

                } else {
                    holder.setText(R.id.time,"");
                }

                // The count shows "已满" when the two counts are equal and the current count
                // otherwise.
                if(t.getUserCount().equals(t.getNowCount())){
                    holder.setText(R.id.attendNo,"已满");
                }
                else {
                    holder.setText(R.id.attendNo,t.getNowCount());
                }

                // Times are compared as numbers after ":00" is appended to the stored start and
                // end dates. If now is before the start, the row shows the red state. If now is
                // past the start, it shows green, or grey once the end time has also passed.
                if (DateUtil.getTime1970(DateUtil.getDateTime()) < DateUtil.getTime1970(t.getStartDate() + ":00")) {
                    holder.setText(R.id.activism_status, "即将开始");
                    holder.setTextColor(R.id.activism_status,Color.parseColor("#F06869"));
                    holder.setBackgroundRes(R.id.activism_status,R.drawable.activism_red);
                }
                if(DateUtil.getTime1970(DateUtil.getDateTime()) > DateUtil.getTime1970(t.getStartDate() + ":00")) {
                    holder.setText(R.id.activism_status,"进行中");
                    holder.setTextColor(R.id.activism_status,Color.parseColor("#26B9A7"));
                    holder.setBackgroundRes(R.id.activism_status,R.drawable.activism_green);
                    if(DateUtil.getTime1970(DateUtil.getDateTime()) > DateUtil.getTime1970(t.getEndDate() + ":00")) {
                        holder.setText(R.id.activism_status,"已结束");
                        holder.setTextColor(R.id.activism_status,Color.parseColor("#B3B3B3"));
                        holder.setBackgroundRes(R.id.activism_status,R.drawable.activism_hui);
                    }
                }

                // The first ten characters of the start date are parsed as yyyy-MM-dd to find its
                // weekday. If the date is empty or fails to parse, c keeps the current date, so
                // the icon then follows today's weekday.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();

                try {
                    if(StringUtil.isNotEmpty(t.getStartDate())) {
                        String time = t.getStartDate().substring(0,10);
                        c.setTime(format.parse(time));
                    }
                } catch (ParseException e)  {
                    e.printStackTrace();
                }
                // weekend activities get the sign icon
                if(c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ||
                        c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    holder.setVisible(R.id.sign_icon,true);

                } else {
                    holder.setVisible(R.id.sign_icon,false);
                }


            }
        };
	}



    @Override
	public void onClick(View view) {
		switch (view.getId()){
            case R.id.back_img:
                finish();
                break;

            case R.id.search_btn:
                startActivity(new Intent(mContext,AddActivitysmActivity.class));
                break;
        }
    }
    class activismListTask extends AsyncTask<Void, Void, NetListResponse<ActivismModel>> {

		@Override
		protected NetListResponse<ActivismModel> doInBackground(Void... params) {
			NetListResponse<ActivismModel> response = null;
			try {
				// Any exception is printed and swallowed, leaving response null for onPostExecute
				// to treat as a failure.
				response = new ActivitsmManager().activismList("2", "10", pageNum + "");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetListResponse<ActivismModel> result) {
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
                    List<ActivismModel> ls = result.getList();

					// A non-empty page makes the list visible again, even if an earlier empty
					// result had hidden it.
					if (ls.size() > 0) {
                        list.setVisibility(View.VISIBLE);
                        nothing.setVisibility(View.GONE);
                        if(isDown) {
                            models.clear();
                        }

                        models.addAll(ls);

                        adapter.notifyDataSetChanged();

                        // Fewer than 10 items held in total disables pulling from the end. For
                        // example, 7 items allow only a reload, while 10 or more allow both
                        // directions.
                        list.onRefreshComplete();
                        if(models.size() < 10){
                            list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        else {
                            list.setMode(PullToRefreshBase.Mode.BOTH);
                        }

					} else {
						// The refresh animation is stopped here too, since this branch skips the
						// one above.
						list.onRefreshComplete();
						// an empty further page keeps the items already shown
						if (isDown || models.isEmpty()) {
							list.setVisibility(View.GONE);
							nothing.setVisibility(View.VISIBLE);
						}

					}
				} else {
					ToastUtils.show(mContext, result.getCause());
				}
			}
			// On a null or failed result, the refresh is stopped and a further-page load gives
			// back its page number. For example, a failed load of page 3 leaves pageNum at 2, so
			// the next pull from the end asks for page 3 again.
			if (result == null || !result.isSuccess()) {
				list.onRefreshComplete();
				if (!isDown) {
					pageNum--;
				}
			}
			super.onPostExecute(result);
		}

	}
}
