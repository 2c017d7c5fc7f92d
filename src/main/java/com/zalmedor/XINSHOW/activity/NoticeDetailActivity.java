/*
 * Shows one notice with its comment thread and lets the user post a comment. On create a progress
 * dialog is shown and commentDetailTask loads the notice; on success it adds the notice as a list
 * header, stores the author id in userBId and starts commentListTask, which closes the dialog.
 * commentListTask reads pageNum and isDown, set by the pull-to-refresh listener or by a successful
 * sendCommentTask, to either replace models or append to them. The adapter renders models, so
 * every change to the list goes through notifyDataSetChanged.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.CommentModel;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.DateUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * widget
     **/
    private TextView title;
    private ImageView back;
    /**
     * Direction of the current pull, read on each refresh to decide whether to reload page 1 or
     * fetch the next page.
     */
    private PullToRefreshBase.Mode CurrentMode;
    private PullToRefreshListView list;
    private EditText sendContent;
    private Button send;
    private CommonAdapter<CommentModel> adapter;
    /**
     * 1-based page index sent to commentList; raised before a load-more request and lowered back
     * if that request fails.
     */
    private int pageNum = 1;
    /**
     * True when the next commentListTask result should replace models rather than be appended to
     * it.
     */
    private boolean isDown = true;
    /**
     * Backing list shared with the adapter; it is cleared and filled in place so the adapter keeps
     * the same reference.
     */
    private List<CommentModel> models = new ArrayList<CommentModel>();
    /**
     * Author id from the notice detail, passed to sendComment; it stays null until
     * commentDetailTask succeeds.
     */
    private String userBId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noticedetailactivity);
        // The dialog is closed by commentDetailTask on failure, otherwise by the commentListTask
        // it starts.
        showProgressDialog("加载中...", mContext, null, true);
        // initView must run first, since initData uses the views it looks up.
        initView();
        initData();
    }

    /**
     * 功能：初始化id组件
     */
    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back_img);
        list = (PullToRefreshListView) findViewById(R.id.list);
        sendContent = (EditText) findViewById(R.id.sendContent);
        send = (Button) findViewById(R.id.send);
    }

    private void initData() {
        setAdapter();
        title.setText("通知详情");
        back.setOnClickListener(this);
        send.setOnClickListener(this);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        mContext.getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                CurrentMode = refreshView.getCurrentMode();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull from the top restarts at page 1 and replaces the list; pull from the bottom
                // asks for the next page and appends.
                if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
                    pageNum = 1;
                    isDown = true;
                } else {
                    pageNum++;
                    isDown = false;
                }
                new commentListTask().execute();
            }
        });
        list.setAdapter(adapter);
        // Only the detail is requested here; the first comment page is loaded after the detail
        // succeeds.
        new commentDetailTask().execute();
    }

    private void setAdapter() {
        adapter = new CommonAdapter<CommentModel>(mContext, models,
                R.layout.item_comment) {
            @Override
            public void convert(ViewHolder helper, CommentModel t) {
                if (StringUtil.isEmpty(t.getUserPic())) {
                    helper.setImageResource(R.id.headIcon,
                            R.drawable.headcircle);
                } else {
                    helper.setImageResourceByUrlCircle(R.id.headIcon,
                            StringUtil.getFullUrl(t.getUserPic()));

                }
                helper.setText(R.id.name, t.getUserAName() + ":" + t.getContent());
                // ctime is the comment's age in milliseconds, split into whole days, leftover
                // hours and leftover minutes, and the largest nonzero unit is shown. For example
                // 5,400,000 ms gives 0 days, 1 hour and 30 minutes, so 1小时前 is shown. A zero or
                // negative age, or one under a minute, shows 刚刚.
                long ctime = DateUtil.getTime1970(DateUtil.getDateTime()) - DateUtil.getTime1970(t.getCreateDate());
                long days = ctime / (1000 * 60 * 60 * 24);
                long hours = (ctime - days * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
                long mins = (ctime - days * 24 * 60 * 60 * 1000 - hours * 60 * 60 * 1000) / (60 * 1000);
                if (days > 0) {
                    helper.setText(R.id.time, days + "天前");
                } else {
                    if (hours > 0) {
                        helper.setText(R.id.time, hours + "小时前");
                    } else {
                        if (mins > 0) {
                            helper.setText(R.id.time, mins + "分钟前");
                        } else {
                            helper.setText(R.id.time, "刚刚");
                        }
                    }
                }

            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.send:
                if (StringUtil.isEmpty(sendContent.getText().toString())) {
                    ToastUtils.show(mContext, "评论内容不能为空");
                } else {
                    new sendCommentTask().execute();
                }
                break;
        }
    }


    /**
     * Posts the text in sendContent as a comment on the notice, addressed to userBId, and reloads
     * page 1 on success.
     */
    class sendCommentTask extends AsyncTask<Void, Void, BaseNetResponse> {

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse response = null;
            try {
                // The notice id comes from the launching intent; any exception leaves response
                // null, which onPostExecute reports as a failed send.
                response = new UserInfoManager().sendComment(
                        getIntent().getStringExtra("noticeId"), userBId, "1", "2", sendContent.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            closeProgressDialog();
            if (result != null) {
                if (result.isSuccess()) {
                    sendContent.setText("");
                    // After a successful send, the input is cleared, the keyboard is hidden and
                    // the list is reloaded from page 1.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(sendContent.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Resetting these makes the reload replace models with page 1 instead of
                    // appending to the current pages.
                    pageNum = 1;
                    isDown = true;
                    new commentListTask().execute();
                    ToastUtils.show(mContext, "评论发表成功");
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            } else {
                ToastUtils.show(mContext, "评论发表失败");
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Loads the notice itself once, then chains the first comment page load.
     */
    class commentDetailTask extends AsyncTask<Void, Void, BaseNetResponse> {

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse response = null;
            try {
                response = new UserInfoManager().commentDetail(
                        getIntent().getStringExtra("noticeId"), "2");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            // On success the dialog stays open because the chained commentListTask closes it.
            if (result == null || !result.isSuccess()) {
                closeProgressDialog();
            }
            if (result != null) {
                if (result.isSuccess()) {
                    // The detail response carries a single CommentModel for the notice, not a
                    // list.
                    CommentModel comm = (CommentModel) result.getCommobj();
                    userBId = comm.getUserId();
                    View flatContView = LayoutInflater.from(mContext).inflate(R.layout.noticetop, null);
                    TextView name, time, content;
                    name = (TextView) flatContView.findViewById(R.id.name);
                    time = (TextView) flatContView.findViewById(R.id.time);
                    content = (TextView) flatContView.findViewById(R.id.content);
                    name.setText(comm.getUserName());
                    time.setText(comm.getCreateDate());
                    content.setText(comm.getContent());
                    // The notice is shown as a list header, so it scrolls with the comments; this
                    // task is started once from initData, so one header is added.
                    list.getRefreshableView().addHeaderView(flatContView);
                    new commentListTask().execute();
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Fetches one page of comments using the current pageNum and isDown.
     */
    class commentListTask extends AsyncTask<Void, Void, NetListResponse<CommentModel>> {

        @Override
        protected NetListResponse<CommentModel> doInBackground(Void... params) {
            NetListResponse<CommentModel> response = null;
            try {
                // Requests page pageNum with a page size of 10, the same number used below to
                // decide whether loading more is allowed.
                response = new UserInfoManager().commentList(
                        getIntent().getStringExtra("noticeId"), "10",
                        pageNum + "", "2");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(NetListResponse<CommentModel> result) {
            closeProgressDialog();
            // A failed load-more rolls pageNum back so the next pull from the bottom asks for the
            // same page again.
            if (result == null || !result.isSuccess()) {
                list.onRefreshComplete();
                if (!isDown) {
                    pageNum--;
                }
            }
            if (result != null) {
                if (result.isSuccess()) {
                    List<CommentModel> objs = result.getList();
                    if (isDown) {
                        models.clear();
                    }
                    // On a replace, models was cleared first, so it holds only this page; on a
                    // load-more the page is added after the earlier ones.
                    models.addAll(objs);
                    adapter.notifyDataSetChanged();
                    list.onRefreshComplete();
                    // With fewer than 10 comments held only pull-from-top stays enabled; at 10 or
                    // more both directions are, so 10 comments after the first page allows loading
                    // page 2.
                    if (models.size() < 10) {
                        list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        list.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            }
            super.onPostExecute(result);
        }

    }

}
