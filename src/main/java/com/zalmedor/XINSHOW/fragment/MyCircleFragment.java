/*
 * Shows the current user's share-circle posts in a pull-to-refresh list, ten per page, fetched
 * through ShareCircleManager inside AsyncTasks. The fields pageNum and isDown are shared state:
 * the refresh listener or reload() sets them, sharecircleListTask reads pageNum when it requests a
 * page and isDown when it merges the result. The anonymous CommonAdapter binds each post with
 * nested attachment-grid and comment-list adapters, clickable praiser names, and buttons that
 * start delete, comment and praise tasks. Each of those tasks calls reload() on success, so a
 * row's new state always comes from a fresh page-1 fetch rather than a local edit.
 */
package com.zalmedor.XINSHOW.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.ActivismDetailActivity;
import com.zalmedor.XINSHOW.activity.CircleDetailActivity;
import com.zalmedor.XINSHOW.activity.CourseDetailActivity;
import com.zalmedor.XINSHOW.activity.FriendDetailActivity;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.AttachModel;
import com.zalmedor.XINSHOW.model.CommentModel;
import com.zalmedor.XINSHOW.model.PraiseModel;
import com.zalmedor.XINSHOW.model.ShareCircleModel;
import com.zalmedor.XINSHOW.net.manager.DiscoverySupplyDemandManager;
import com.zalmedor.XINSHOW.net.manager.ShareCircleManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCircleFragment extends Fragment {
    private View view;
    private PullToRefreshListView listView;
    private TextView nothing;
    /**
     * Backing rows for the list. The same instance is handed to the adapter in setAdapter and is
     * only changed in place with clear and addAll.
     */
    private List<ShareCircleModel> shareCircleModels = new ArrayList<>();
    private CommonAdapter<ShareCircleModel> adapter;
    /**
     * One-based page index sent with each list request. A pull from the end raises it, and a
     * failed load-more steps it back.
     */
    private int pageNum = 1;
    /**
     * Mode reported by the last refresh gesture. It decides whether that refresh restarts at page
     * 1 or fetches the next page.
     */
    private PullToRefreshBase.Mode CurrentMode;
    /**
     * True when the next list result should replace the shown rows, false when it should be
     * appended to them.
     */
    private boolean isDown = true;
    /**
     * Shared by both praise buttons and both praise tasks. The button stores the dialog it shows
     * here, and the task dismisses whatever this field holds when it finishes.
     */
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.myfragment, container, false);
        // initView must run first, because initData uses listView and nothing, which are only
        // assigned there.
        initView();
        initData();
        return view;
    }

    private void initView() {
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        nothing = (TextView) view.findViewById(R.id.nothing);

    }

    private void initData() {
        setAdapter();
        nothing.setText("暂无动态");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Builds the "last updated" label from the current time, with date and time shown
                // in abbreviated form.
                int mFlags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), mFlags);
                CurrentMode = pullToRefreshBase.getCurrentMode();
                // Update the LastUpdatedLabel
                pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull from the top restarts at page 1 in replace mode. Any other mode loads the
                // next page in append mode; for example, after the first page a pull from the end
                // requests page 2.
                if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {// 顶部
                    pageNum = 1;
                    isDown = true;
                } else {// 底部
                    pageNum += 1;
                    isDown = false;
                }
                // The task reads pageNum in the background and isDown in onPostExecute, so both
                // must be set before execute is called.
                new sharecircleListTask().execute();
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the pull-to-refresh header. Data entry k is reported at
                // position k + 1.
                if (i > 0) {
                    startActivity(new Intent(getActivity(), CircleDetailActivity.class)
                            .putExtra("shareCircleId", shareCircleModels.get(i - 1).getShareCircleId()));
                }
            }
        });
        // The long-click listener sits on the inner ListView, which reports positions with the
        // header counted, just as the item-click listener does.
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Deleting needs a confirmation. Only the positive button starts delCircleTask,
                // and the negative button just closes the dialog.
                new AlertDialog.Builder(getActivity(), 3).setTitle("提示")
                        .setMessage("是否删除该条列表")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // position - 1 turns the header-offset position into the index of
                                // the tapped row in shareCircleModels.
                                new delCircleTask(shareCircleModels.get(position - 1).getShareCircleId()).execute();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
                // Returning true consumes the long press.
                return true;
            }
        });
        // Initial load. The field defaults (page 1, isDown true) make this a replacing fetch of
        // the first page.
        new sharecircleListTask().execute();
    }

    /** Reloads the list from page 1, replacing the shown rows. */
    private void reload() {
        pageNum = 1;
        // isDown must be true so that onPostExecute clears the old rows before adding page 1;
        // otherwise page 1 would be appended after the existing rows.
        isDown = true;
        new sharecircleListTask().execute();
    }

    private void setAdapter() {
        // convert binds one post. Each optional part (grid, content, origin block, address, praise
        // area, comments) is shown or hidden in both branches, so a row never keeps parts from a
        // post bound to it before.
        adapter = new CommonAdapter<ShareCircleModel>(getActivity(), shareCircleModels, R.layout.item_main) {
            @Override
            public void convert(ViewHolder helper, final ShareCircleModel item) {

                helper.setImageResourceByUrlCircle(R.id.headIcon, item.getUserPic());
                helper.setText(R.id.name, item.getTrueName());
                helper.setText(R.id.time, item.getCreateDate());

                // Copies the attachments into a new list for the grid adapter. getAttachModels()
                // must not return null, because ArrayList.addAll throws on a null collection.
                List<AttachModel> list = new ArrayList<>();
                list.addAll(item.getAttachModels());
                if (list.size() > 0) {
                    helper.setVisible(R.id.gridView, true);
                    // A new grid adapter is built on every bind and shows one image per attachment
                    // URL.
                    CommonAdapter<AttachModel> gridViewAdapter = new CommonAdapter<AttachModel>(mContext, list, R.layout.item_image) {
                        @Override
                        public void convert(ViewHolder helper, AttachModel item) {
                            helper.setImageResourceByUrl(R.id.imageView, item.getUrl());
                        }
                    };
                    ((GridView) helper.getView(R.id.gridView)).setAdapter(gridViewAdapter);
                    ((GridView) helper.getView(R.id.gridView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        }
                    });
                } else {
                    helper.setVisible(R.id.gridView, false);
                }

                if (StringUtil.isEmpty(item.getShareCircleContent())) {
                    helper.setVisible(R.id.shareContent, false);
                } else {
                    helper.setVisible(R.id.shareContent, true);
                    helper.setText(R.id.shareContent, item.getShareCircleContent());
                }

                // The origin code picks the linked block. "1" hides it. "2" or "3" shows the
                // activity icon and opens ActivismDetailActivity. Any other value, null included,
                // shows the course icon and opens CourseDetailActivity.
                if ("1".equals(item.getOrigin())) {
                    helper.setVisible(R.id.shareTypeLayout, false);
                } else if ("2".equals(item.getOrigin()) || "3".equals(item.getOrigin())) {
                    helper.setVisible(R.id.shareTypeLayout, true);
                    helper.setText(R.id.hdName, item.getOriginTitle());
                    // The time field of the origin block is always cleared, in this branch and in
                    // the course branch below.
                    helper.setText(R.id.hdTime, "");
                    helper.setImageResource(R.id.hdIcon, R.drawable.mainhuodong);
                    helper.setOnClickListener(R.id.shareTypeLayout, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The item is final so the click listener can read its origin id when
                            // it fires.
                            startActivity(new Intent(mContext, ActivismDetailActivity.class)
                                    .putExtra("activityId", item.getOriginId())
                                    .putExtra("title", "活动详情"));
                        }
                    });
                } else {
                    helper.setVisible(R.id.shareTypeLayout, true);
                    helper.setText(R.id.hdName, item.getOriginTitle());
                    helper.setText(R.id.hdTime, "");
                    helper.setImageResource(R.id.hdIcon, R.drawable.mainkecheng);
                    helper.setOnClickListener(R.id.shareTypeLayout, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(mContext, CourseDetailActivity.class)
                                    .putExtra("courseId", item.getOriginId()));
                        }
                    });
                }
                if (StringUtil.isEmpty(item.getShareCircleAddress())) {
                    helper.setVisible(R.id.address, false);
                } else {
                    helper.setVisible(R.id.address, true);
                    helper.setText(R.id.address, item.getShareCircleAddress());
                }
                // getIsPraise() must be non-null, since equals is called on it. When it is "1" the
                // button cancels the praise; otherwise it adds one.
                if (item.getIsPraise().equals("1")) {//我点过
                    helper.setText(R.id.zan, "已赞");
                    helper.setOnClickListener(R.id.zan, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Stored in the shared field so cancelPraiseTask can dismiss it in
                            // onPostExecute.
                            progressDialog = new ProgressDialog(getActivity(), 5);
                            progressDialog.setMessage("加载中...");
                            progressDialog.setIndeterminate(true);
                            progressDialog.setCancelable(true);
                            progressDialog.show();
                            new cancelPraiseTask(item.getShareCircleId()).execute();
                        }
                    });
                } else {
                    helper.setText(R.id.zan, "赞");
                    helper.setOnClickListener(R.id.zan, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            progressDialog = new ProgressDialog(getActivity(), 5);
                            progressDialog.setMessage("加载中...");
                            progressDialog.setIndeterminate(true);
                            progressDialog.setCancelable(true);
                            progressDialog.show();
                            new addPraiseTask(item.getShareCircleId()).execute();
                        }
                    });
                }
                // The praise area depends on getPraiseTotal() being other than "0", not on the
                // size of the praise list.
                StringBuffer stringBuffer = new StringBuffer();
                if (!item.getPraiseTotal().equals("0")) {
                    helper.setVisible(R.id.zanLayout, true);
                    helper.setVisible(R.id.sanjiao, true);
                    for (int i = 0; i < item.getPraiseModels().size(); i++) {
                        // Every name is followed by a full-width comma, and the substring below
                        // drops the last one. For the names "Li" and "Wang" this gives "Li，Wang",
                        // 7 characters long.
                        stringBuffer.append(item.getPraiseModels().get(i).getTrueName() + "，");
                    }
                    SpannableStringBuilder wordSpan = new SpannableStringBuilder(stringBuffer.toString().substring(0, stringBuffer.length() - 1));
                    int oldLength = 0;
                    // oldLength tracks where the current name starts. Each step advances it by the
                    // name length plus 1 for the comma: for "Li" and "Wang" the spans cover 0..3
                    // and then 3..7.
                    for (int i = 0; i < item.getPraiseModels().size(); i++) {
                        if (i == item.getPraiseModels().size() - 1) {
                            // The last name has no comma after it, so its span ends at the end of
                            // the name. Each earlier span also covers the comma that follows its
                            // name.
                            wordSpan.setSpan(new mySpanClicked(item.getPraiseModels().get(i).getUserId()), oldLength, oldLength + item.getPraiseModels().get(i).getTrueName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            wordSpan.setSpan(new mySpanClicked(item.getPraiseModels().get(i).getUserId()), oldLength, oldLength + item.getPraiseModels().get(i).getTrueName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        oldLength = oldLength + item.getPraiseModels().get(i).getTrueName().length() + 1;
                    }
                    ((TextView) helper.getView(R.id.zanText)).setText(wordSpan);
                    ((TextView) helper.getView(R.id.zanText)).setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    helper.setVisible(R.id.zanLayout, false);
                    helper.setVisible(R.id.sanjiao, false);
                }

                // Copies the comments into a new list for the nested adapter. As with the
                // attachments, getCommentModels() must not be null.
                List<CommentModel> commentModels = new ArrayList<>();
                commentModels.addAll(item.getCommentModels());
                if (commentModels.size() > 0) {
                    helper.setVisible(R.id.commentListView, true);
                    CommonAdapter<CommentModel> commentadapter = new CommonAdapter<CommentModel>(mContext, commentModels, R.layout.item_pinglun) {
                        @Override
                        public void convert(ViewHolder helper, CommentModel itemPinglun) {
                            // Only the first comment row shows the icon. INVISIBLE keeps the
                            // icon's space, so the later rows stay aligned with the first one.
                            if (helper.getPosition() == 0) {
                                helper.getView(R.id.pinglunIcon).setVisibility(View.VISIBLE);
                            } else {
                                helper.getView(R.id.pinglunIcon).setVisibility(View.INVISIBLE);
                            }
                            // A comment with no B name reads "A：content". A reply shows A, then
                            // the reply marker, then "B：content", with the colon placed after B.
                            if (StringUtil.isEmpty(itemPinglun.getUserBName())) {
                                helper.setText(R.id.pinglunAname, itemPinglun.getUserAName() + "：");
                                helper.setVisible(R.id.pinglunBname, false);
                                helper.setVisible(R.id.pinglunBack, false);
                            } else {
                                helper.setText(R.id.pinglunAname, itemPinglun.getUserAName());
                                helper.setText(R.id.pinglunBname, itemPinglun.getUserBName() + "：");
                                helper.setVisible(R.id.pinglunBname, true);
                                helper.setVisible(R.id.pinglunBack, true);
                            }
                            helper.setText(R.id.pinglunContent, itemPinglun.getContent());
                        }
                    };
                    ((ListView) helper.getView(R.id.commentListView)).setAdapter(commentadapter);
                    ((ListView) helper.getView(R.id.commentListView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        }
                    });
                } else {
                    helper.setVisible(R.id.commentListView, false);
                }
                helper.setOnClickListener(R.id.comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The editor is created on each tap and passed to the dialog. The positive
                        // button reads its text when pressed.
                        final EditText editText = new EditText(mContext);
                        editText.setWidth(200);
                        editText.setHeight(150);
                        editText.setHint("请输入评论内容");
                        editText.setBackgroundColor(Color.WHITE);
                        Dialog dialog = new AlertDialog.Builder(mContext, 3).setView(editText)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The comment is posted as the logged-in user on this
                                        // post, with "0" for the B user, and the text is sent
                                        // exactly as typed.
                                        new addCommentTask(Constants.userInfo.getUserId(), item.getShareCircleId(), "0", editText.getText().toString()).execute();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create();
                        dialog.show();
                    }
                });
            }
        };
    }


    /**
     * Fetches one page of posts for the logged-in user and merges it into shareCircleModels
     * according to isDown.
     */
    class sharecircleListTask extends AsyncTask<Void, Void, NetListResponse<ShareCircleModel>> {

        @Override
        protected NetListResponse<ShareCircleModel> doInBackground(Void... voids) {
            NetListResponse<ShareCircleModel> result = null;
            try {
                // The page size "10" here matches the row-count threshold used to set the refresh
                // mode in onPostExecute. Any exception leaves result null.
                result = new ShareCircleManager().sharecircleList("10", pageNum + "", Constants.userInfo.getUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(NetListResponse<ShareCircleModel> result) {
            // Called before any branch, so the refresh indicator is reset whatever the outcome,
            // including a null result.
            listView.onRefreshComplete();
            if (result != null) {

                if (result.isSuccess()) {
                    List<ShareCircleModel> list = result.getList();
                    // In replace mode the old rows are cleared first. In append mode the new page
                    // is added after them.
                    if (isDown) {
                        shareCircleModels.clear();
                    }
                    shareCircleModels.addAll(list);
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    // The empty-state text follows the total row count after the merge.
                    if (shareCircleModels.size() > 0) {
                        nothing.setVisibility(View.GONE);
                    } else {
                        nothing.setVisibility(View.VISIBLE);
                    }
                    // The check uses the total number of rows, not the size of this page. For
                    // example, 7 rows allow only pull from the top, while 10 rows followed by a
                    // second page of 3 (13 in all) keep pull from both ends.
                    if (shareCircleModels.size() < 10) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    // A failed first-page response empties the list and shows the empty text. A
                    // failed load-more keeps the rows shown and steps pageNum back.
                    if (isDown) {
                        shareCircleModels.clear();
                        adapter.notifyDataSetChanged();
                        nothing.setVisibility(View.VISIBLE);
                    } else {
                        pageNum -= 1;
                    }
                }
            } else if (!isDown) {
                pageNum -= 1;
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Deletes one post by its id. A null result (the request threw) shows no message at all.
     */
    class delCircleTask extends AsyncTask<Void, Void, BaseNetResponse> {
        String shareCircleId;

        public delCircleTask(String shareCircleId) {
            this.shareCircleId = shareCircleId;
        }

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse result = null;
            try {
                result = new ShareCircleManager().delSharecircle(shareCircleId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {

            if (result != null) {
                if (result.isSuccess()) {
                    // On success the list is reloaded from page 1.
                    reload();
                    ToastUtils.show(getActivity(), "删除成功");
                } else {
                    // Shows the failure text that the server response gives.
                    ToastUtils.show(getActivity(), result.getCause());
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Posts a comment on behalf of userAId on targetId. userBId is the replied-to user, and the
     * row's comment button always passes "0" for it.
     */
    class addCommentTask extends AsyncTask<Void, Void, BaseNetResponse> {
        String userAId, targetId, userBId, content;

        public addCommentTask(String userAId, String targetId, String userBId, String content) {
            super();
            this.userAId = userAId;
            this.targetId = targetId;
            this.userBId = userBId;
            this.content = content;
        }

        @Override
        protected BaseNetResponse doInBackground(Void... voids) {
            BaseNetResponse result = null;
            try {
                // The fixed codes "2" and "3" are passed through to addComment unchanged.
                result = new DiscoverySupplyDemandManager().addComment(userAId, targetId, userBId, "2", content, "3");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            if (result != null) {
                if (result.isSuccess()) {
                    // A successful comment reloads page 1, so the new comment appears only once
                    // the server returns it.
                    reload();
                    ToastUtils.show(getActivity(), "评论成功");
                } else {
                    ToastUtils.show(getActivity(), result.getCause());
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Removes the current user's praise from one post and dismisses the shared progress dialog
     * when finished.
     */
    class cancelPraiseTask extends AsyncTask<Void, Void, BaseNetResponse> {
        String mShareCircleId;

        public cancelPraiseTask(String mShareCircleId) {
            this.mShareCircleId = mShareCircleId;
        }

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse result = null;
            try {
                result = new DiscoverySupplyDemandManager().cancelPraise(mShareCircleId, "2");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            // Dismissed before the null check, so the dialog also closes when the request threw.
            progressDialog.dismiss();
            if (result != null) {
                if (result.isSuccess()) {
                    // The list is reloaded from page 1 rather than edited locally, so the praise
                    // label and names come from the server.
                    reload();
                    ToastUtils.show(getActivity(), "已取消");
                } else {
                    ToastUtils.show(getActivity(), result.getCause());
                }
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Adds a praise to one post. It mirrors cancelPraiseTask, and the two differ only in the
     * manager call and the success message.
     */
    class addPraiseTask extends AsyncTask<Void, Void, BaseNetResponse> {
        String mShareCircleId;

        public addPraiseTask(String mShareCircleId) {
            this.mShareCircleId = mShareCircleId;
        }

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse result = null;
            try {
                result = new DiscoverySupplyDemandManager().addPraise(mShareCircleId, "2");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            // Dismissed before any result check, as in cancelPraiseTask. This relies on the row's
            // button having set progressDialog before the task started.
            progressDialog.dismiss();
            if (result != null) {
                if (result.isSuccess()) {
                    // Reloads page 1 so the button shows the praised state and the new name
                    // appears in the praise list.
                    reload();
                    ToastUtils.show(getActivity(), "点赞成功");
                } else {
                    ToastUtils.show(getActivity(), result.getCause());
                }
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Clickable praise name. It stores the user id of the name it covers.
     */
    class mySpanClicked extends ClickableSpan {
        /**
         * Holds the praising user's id from getUserId, not the displayed name.
         */
        private String text;

        public mySpanClicked(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the name in a fixed link color with no underline. super is called first, and
            // only color and underline are then changed.
            ds.setColor(Color.parseColor("#165E83"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            // Opens the friend detail screen, passing the stored user id as "userAccount" along
            // with a fixed "saoma" extra.
            startActivity(new Intent(getActivity(), FriendDetailActivity.class).putExtra("saoma", "saoma").putExtra("userAccount", text));
        }
    }

}
