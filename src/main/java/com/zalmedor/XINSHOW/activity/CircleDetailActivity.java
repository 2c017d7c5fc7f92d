/*
 * Shows one share-circle post, looked up by the "shareCircleId" intent extra, and lets the user
 * praise it, cancel a praise or add a comment. At creation sharecircleListTask fetches the post in
 * the background, then fills the header, image grid, text, source card, address, praise line and
 * comment list, and binds the click handlers. The praise, cancel and comment tasks each send one
 * request and, on success, start sharecircleListTask again so the whole screen is rebuilt from
 * fresh data. The loaded model t, the index-to-user map, the shared progress dialog and the
 * isZan/isComment flags are kept in fields so handlers and spans can read them after the load
 * finishes.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.AttachModel;
import com.zalmedor.XINSHOW.model.CommentModel;
import com.zalmedor.XINSHOW.model.ShareCircleModel;
import com.zalmedor.XINSHOW.net.manager.DiscoverySupplyDemandManager;
import com.zalmedor.XINSHOW.net.manager.ShareCircleManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.ImageUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleDetailActivity extends BaseActivity {
    private TextView title, time, name, shareContent, hdName, hdTime, comment, zan, address, zanText;
    private ListView commentListView;
    private ImageView back, headIcon, hdIcon, commentIcon, sanjiao;
    private ProgressDialog progressDialog;
    private RelativeLayout shareTypeLayout;
    private LinearLayout zanLayout;
    private GridView gridView;
    /**
     * Starts as an empty model and is replaced on each successful load; the click handlers read
     * this field when tapped, so they act on the most recently loaded post.
     */
    private ShareCircleModel t = new ShareCircleModel();
    /**
     * Maps a praiser's list index, as a decimal string, to that praiser's user id; filled while
     * the praise line is built and read by mySpanClicked. A reload puts keys 0..n-1 again, so
     * entries for the same index are overwritten.
     */
    Map<String, String> map = new HashMap<>();
    /**
     * "1" or "0", set on every successful load and combined with isZan to decide whether sanjiao
     * is shown.
     */
    private String isComment;
    /**
     * "1" when the praise total is not "0", otherwise "0"; set in the same load as isComment.
     */
    private String isZan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circledetailactivity);
        title = (TextView) findViewById(R.id.title);
        time = (TextView) findViewById(R.id.time);
        name = (TextView) findViewById(R.id.name);
        shareContent = (TextView) findViewById(R.id.shareContent);
        hdName = (TextView) findViewById(R.id.hdName);
        hdTime = (TextView) findViewById(R.id.hdTime);
        address = (TextView) findViewById(R.id.address);
        comment = (TextView) findViewById(R.id.comment);
        zan = (TextView) findViewById(R.id.zan);
        zanText = (TextView) findViewById(R.id.zanText);
        back = (ImageView) findViewById(R.id.back_img);
        headIcon = (ImageView) findViewById(R.id.headIcon);
        hdIcon = (ImageView) findViewById(R.id.hdIcon);
        commentIcon = (ImageView) findViewById(R.id.commentIcon);
        sanjiao = (ImageView) findViewById(R.id.sanjiao);
        gridView = (GridView) findViewById(R.id.gridView);
        shareTypeLayout = (RelativeLayout) findViewById(R.id.shareTypeLayout);
        zanLayout = (LinearLayout) findViewById(R.id.zanLayout);
        commentListView = (ListView) findViewById(R.id.commentListView);
        title.setText("详情");
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first load starts here; later reloads come only from the praise, cancel-praise and
        // comment tasks after a successful request.
        new sharecircleListTask().execute();
    }

    /**
     * Loads the post detail off the main thread and builds the whole screen from it in
     * onPostExecute, so every view update and listener binding happens on the main thread.
     */
    class sharecircleListTask extends AsyncTask<Void, Void, BaseNetResponse> {

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse response = null;
            try {
                // Any exception from the request is printed and leaves response null, which
                // onPostExecute reports as a network error toast.
                response = new ShareCircleManager().sharecircleDetail(getIntent().getStringExtra("shareCircleId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            if (result != null) {
                if (result.isSuccess()) {
                    // Replacing the field here is what later click handlers see; nothing below
                    // runs unless the response is both present and successful.
                    t = (ShareCircleModel) result.getCommobj();
                    ImageUtil.setImageCirleIcon(headIcon, t.getUserPic());
                    name.setText(t.getTrueName());
                    time.setText(t.getCreateDate());
                    List<AttachModel> attachModels = new ArrayList<>();
                    // The attachments are copied into a new list that is handed to the grid
                    // adapter; the grid is shown only when that list is not empty.
                    attachModels.addAll(t.getAttachModels());
                    if (attachModels.size() > 0) {
                        gridView.setVisibility(View.VISIBLE);
                        CommonAdapter<AttachModel> adapter = new CommonAdapter<AttachModel>(mContext, attachModels, R.layout.item_image) {
                            @Override
                            public void convert(ViewHolder holder, AttachModel t) {
                                holder.setImageResourceByUrl(R.id.imageView, t.getUrl());
                            }
                        };
                        gridView.setAdapter(adapter);
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            }

                        });
                    } else {
                        gridView.setVisibility(View.GONE);
                    }
                    // Empty content hides the text view instead of showing a blank line.
                    if (StringUtil.isEmpty(t.getShareCircleContent())) {
                        shareContent.setVisibility(View.GONE);
                    } else {
                        shareContent.setText(t.getShareCircleContent());
                    }
                    // Origin "1" hides the source card; "2" or "3" shows it as an activity link;
                    // any other value, null included since "1".equals(null) is false, shows it as
                    // a course link.
                    if ("1".equals(t.getOrigin())) {
                        shareTypeLayout.setVisibility(View.GONE);
                    } else if ("2".equals(t.getOrigin()) || "3".equals(t.getOrigin())) {
                        shareTypeLayout.setVisibility(View.VISIBLE);
                        hdName.setText(t.getOriginTitle());
                        hdTime.setText("");
                        hdIcon.setImageResource(R.drawable.mainhuodong);
                        shareTypeLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Opens the activity detail with the origin id as "activityId",
                                // read from the field t at tap time.
                                startActivity(new Intent(mContext, ActivismDetailActivity.class).putExtra("activityId", t.getOriginId()).putExtra("title", "活动详情"));
                            }
                        });
                    } else {
                        shareTypeLayout.setVisibility(View.VISIBLE);
                        hdName.setText(t.getOriginTitle());
                        hdTime.setText("");
                        hdIcon.setImageResource(R.drawable.mainkecheng);
                        shareTypeLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Opens the course detail with the origin id as "courseId".
                                startActivity(new Intent(mContext, CourseDetailActivity.class).putExtra("courseId", t.getOriginId()));
                            }
                        });
                    }

                    if (StringUtil.isEmpty(t.getShareCircleAddress())) {
                        address.setVisibility(View.GONE);
                    } else {
                        address.setText(t.getShareCircleAddress());
                    }
                    // The praise button's text and action depend on whether the current user has
                    // already praised: praised posts get a cancel action, others get an add
                    // action.
                    if (t.getIsPraise().equals("1")) {
                        zan.setText("已赞");
                        zan.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The dialog is stored in the shared field so the task started
                                // below can dismiss it in its onPostExecute; each tap creates a
                                // new dialog and replaces the reference.
                                progressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                progressDialog.setMessage("加载中...");
                                progressDialog.setIndeterminate(true);
                                progressDialog.setCancelable(true);
                                progressDialog.show();
                                new cancelPraiseTask(t.getShareCircleId()).execute();
                            }
                        });
                    } else {
                        zan.setText("赞");
                        zan.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                progressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                progressDialog.setMessage("加载中...");
                                progressDialog.setIndeterminate(true);
                                progressDialog.setCancelable(true);
                                progressDialog.show();
                                new addPraiseTask(t.getShareCircleId()).execute();
                            }
                        });
                    }
                    StringBuffer zanMember = new StringBuffer();
                    // The line is built only when the total is not "0"; the names themselves come
                    // from the praise model list, not from the total.
                    if (!t.getPraiseTotal().equals("0")) {
                        zanLayout.setVisibility(View.VISIBLE);
                        isZan = "1";
                        for (int i = 0; i < t.getPraiseModels().size(); i++) {
                            zanMember.append(t.getPraiseModels().get(i).getTrueName() + "，");
                        }
                        // Each name is followed by a full-width comma and the last comma is cut
                        // off; for names "Ann" and "Bo" the buffer is "Ann，Bo，" and the text
                        // becomes "Ann，Bo".
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(zanMember.toString().substring(0, zanMember.length() - 1));
                        // j is the start offset of the current name in that text.
                        int j = 0;
                        for (int i = 0; i < t.getPraiseModels().size(); i++) {
                            if (i == t.getPraiseModels().size() - 1) {
                                // The last name has no trailing comma, so its span covers only the
                                // name; for "Bo" at j = 4 the span is 4..6.
                                spannableStringBuilder.setSpan(new mySpanClicked(i), j, j + t.getPraiseModels().get(i).getTrueName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                map.put(i + "", t.getPraiseModels().get(i).getUserId());
                            } else {
                                // Other spans include the following comma, so tapping it also
                                // opens that user; for "Ann" at j = 0 the span is 0..4.
                                spannableStringBuilder.setSpan(new mySpanClicked(i), j, j + t.getPraiseModels().get(i).getTrueName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                map.put(i + "", t.getPraiseModels().get(i).getUserId());
                            }
                            // Advancing by name length plus one skips the name and its
                            // single-character comma, giving the next name's start.
                            j += t.getPraiseModels().get(i).getTrueName().length() + 1;
                        }
                        zanText.setText(spannableStringBuilder);
                        // Without LinkMovementMethod the TextView would not pass taps to the
                        // ClickableSpan objects.
                        zanText.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        zanLayout.setVisibility(View.GONE);
                        isZan = "0";
                    }


                    // Comments are copied into a new list for the adapter; an empty list hides the
                    // comment view and sets isComment to "0".
                    List<CommentModel> commentModels = new ArrayList<>();
                    commentModels.addAll(t.getCommentModels());
                    if (commentModels.size() > 0) {
                        isComment = "1";
                        commentListView.setVisibility(View.VISIBLE);
                        CommonAdapter<CommentModel> adapter = new CommonAdapter<CommentModel>(mContext, commentModels, R.layout.item_pinglun) {
                            @Override
                            public void convert(ViewHolder holder, CommentModel t) {
                                // Only the first row shows the comment icon; other rows keep its
                                // space with INVISIBLE so the text stays aligned.
                                if (holder.getPosition() == 0) {
                                    holder.getView(R.id.pinglunIcon).setVisibility(View.VISIBLE);
                                } else {
                                    holder.getView(R.id.pinglunIcon).setVisibility(View.INVISIBLE);
                                }
                                // Without a user B the row reads as "A：content"; with one it shows
                                // A, the reply marker, then "B：" before the content.
                                if (StringUtil.isEmpty(t.getUserBName())) {
                                    holder.setText(R.id.pinglunAname, t.getUserAName() + "：");
                                    holder.setVisible(R.id.pinglunBname, false);
                                    holder.setVisible(R.id.pinglunBack, false);
                                } else {
                                    holder.setText(R.id.pinglunAname, t.getUserAName());
                                    holder.setText(R.id.pinglunBname, t.getUserBName() + "：");
                                    holder.setVisible(R.id.pinglunBname, true);
                                    holder.setVisible(R.id.pinglunBack, true);
                                }
                                holder.setText(R.id.pinglunContent, t.getContent());
                            }
                        };
                        commentListView.setAdapter(adapter);
                        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            }

                        });
                    } else {
                        isComment = "0";
                        commentListView.setVisibility(View.GONE);
                    }
                    // Both flags are set earlier in this same load, so the check sees this post's
                    // state.
                    if (isComment.equals("0") && isZan.equals("0")) {
                        sanjiao.setVisibility(View.GONE);
                    } else {
                        sanjiao.setVisibility(View.VISIBLE);
                    }
                    // Tapping comment opens a dialog with a single text field; confirming sends
                    // the text for the field t's post.
                    comment.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final EditText editText = new EditText(mContext);
                            editText.setWidth(200);
                            editText.setHeight(150);
                            editText.setHint("请输入评论内容");
                            editText.setBackgroundColor(Color.WHITE);
                            Dialog dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).setView(editText)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The current user is sender and user B is passed as
                                            // "0"; the text is sent as typed, including empty
                                            // text, and Constants.userInfo must already be set.
                                            new addCommentTask(Constants.userInfo.getUserId(), t.getShareCircleId(),
                                                    "0", editText.getText().toString()).execute();
                                        }
                                    }).setNegativeButton("取消", null).create();
                            dialog.show();
                        }
                    });
                } else {
                    // A failed response shows the server's cause text.
                    ToastUtils.show(mContext, result.getCause());
                }
            } else {
                ToastUtils.show(mContext, "网络异常");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Sends a praise for the given share-circle id.
     */
    class addPraiseTask extends AsyncTask<Void, Void, BaseNetResponse> {
        String mShareCircleId;

        public addPraiseTask(String mShareCircleId) {
            this.mShareCircleId = mShareCircleId;
        }

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse response = null;
            try {
                // The "2" argument is passed to addPraise unchanged; an exception leaves response
                // null.
                response = new DiscoverySupplyDemandManager().addPraise(mShareCircleId, "2");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            // The dialog is dismissed before the result is checked, so it also closes when the
            // request threw and result is null. In that case a network error toast is shown.
            progressDialog.dismiss();
            if (result != null) {
                if (result.isSuccess()) {
                    // Reloading rebinds the praise button, so after success it offers the cancel
                    // action.
                    new sharecircleListTask().execute();
                    ToastUtils.show(mContext, "点赞成功");
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            } else {
                ToastUtils.show(mContext, "网络异常");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Removes the current user's praise for the given post id, then reloads the screen on success.
     */
    class cancelPraiseTask extends AsyncTask<Void, Void, BaseNetResponse> {
        String mShareCircleId;

        public cancelPraiseTask(String mShareCircleId) {
            this.mShareCircleId = mShareCircleId;
        }

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse response = null;
            try {
                response = new DiscoverySupplyDemandManager().cancelPraise(mShareCircleId, "2");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            // The dialog is closed first, so it also closes when the request threw and result is
            // null.
            progressDialog.dismiss();
            if (result != null) {
                if (result.isSuccess()) {
                    // Reloading switches the praise button back to the add action.
                    new sharecircleListTask().execute();
                    ToastUtils.show(mContext, "已取消");
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            } else {
                ToastUtils.show(mContext, "网络异常");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Sends a comment for a post in the background; unlike the praise tasks it shows no progress
     * dialog.
     */
    class addCommentTask extends AsyncTask<Void, Void, BaseNetResponse> {
        String userAId;
        String targetId;
        String userBId;
        String content;

        public addCommentTask(String userAId, String targetId, String userBId, String content) {
            this.userAId = userAId;
            this.targetId = targetId;
            this.userBId = userBId;
            this.content = content;
        }

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse response = null;
            try {
                // The user and post ids and the content are passed with fixed "2" and "3"
                // arguments; any exception leaves response null.
                response = new DiscoverySupplyDemandManager().addComment(userAId,
                        targetId, userBId, "2", content, "3");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            if (result != null) {
                if (result.isSuccess()) {
                    // On success the reload rebuilds the comment list so the new comment appears.
                    new sharecircleListTask().execute();
                    ToastUtils.show(mContext, "评论成功");
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            } else {
                ToastUtils.show(mContext, "网络异常");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Clickable span for one name in the praise line. index is the praiser's index in the list. On
     * tap it looks up the user id in map by index and opens FriendDetailActivity with it as
     * "userAccount".
     */
    class mySpanClicked extends ClickableSpan {
        /**
         * Position in the praise list, used as the key into map.
         */
        private int index;

        public mySpanClicked(int index) {
            super();
            this.index = index;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#165E83"));
            ds.setUnderlineText(false); // 设置不要下划线
        }

        @Override
        public void onClick(View widget) {
            // The user id is looked up at tap time, so it reflects the entries put by the latest
            // load.
            startActivity(new Intent(mContext, FriendDetailActivity.class).putExtra("saoma", "saoma").putExtra("userAccount", map.get(index + "")));
        }
    }

}
