/*
 * Shows a community feed screen: a header with a picture slider and shortcut tiles sits above a
 * pull-to-refresh list of shared posts, each with images, a linked origin, praise names and
 * comments. Every server call runs in its own AsyncTask inner class, which calls a network manager
 * on a background thread and updates fields and views in onPostExecute. The refresh listener,
 * reload() and sharecircleListTask share the feed state through pageNum, isDown and
 * shareCircleModels, and shareCircleModels backs the list adapter. Each praise and comment action
 * calls reload() when it succeeds, so the whole feed is fetched again from page 1. The slider is
 * filled once per view creation by hotInformationListTask, which converts information items to
 * SlideInfo objects and hands them to initSlide.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.ActivismActivity;
import com.zalmedor.XINSHOW.activity.ActivismDetailActivity;
import com.zalmedor.XINSHOW.activity.AddCircleActivity;
import com.zalmedor.XINSHOW.activity.CircleMessageActivity;
import com.zalmedor.XINSHOW.activity.CourseDetailActivity;
import com.zalmedor.XINSHOW.activity.FriendDetailActivity;
import com.zalmedor.XINSHOW.activity.InformationActivity;
import com.zalmedor.XINSHOW.activity.InformationDetailActivity;
import com.zalmedor.XINSHOW.activity.NeedMeActivity;
import com.zalmedor.XINSHOW.activity.NoticeActivity;
import com.zalmedor.XINSHOW.activity.StudiesActivity;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.AttachModel;
import com.zalmedor.XINSHOW.model.CommentModel;
import com.zalmedor.XINSHOW.model.InformationModel;
import com.zalmedor.XINSHOW.model.ShareCircleModel;
import com.zalmedor.XINSHOW.model.SlideInfo;
import com.zalmedor.XINSHOW.net.manager.DiscoverySupplyDemandManager;
import com.zalmedor.XINSHOW.net.manager.InformationManager;
import com.zalmedor.XINSHOW.net.manager.ShareCircleManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.AppUtil;
import com.zalmedor.XINSHOW.utils.CommonUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.zalmedor.XINSHOW.widget.PopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own slider click listener, so every slide added in initSlide sends its tap
 * to onSliderClick.
 */
public class MainFragment extends Fragment implements BaseSliderView.OnSliderClickListener {
    private PullToRefreshListView listView;
    /**
     * The slider is created in code rather than found in the layout; initSlide detaches it from
     * sliderll, clears it and adds it back each time slides arrive.
     */
    private SliderLayout mSliderLayout;
    private TextView title;
    private ImageView message;
    /**
     * Root of the inflated fragment layout. initData declares a local variable of the same name
     * for the list header, so the lookups there search the header, not this root.
     */
    private View view;
    private LinearLayout sliderll;
    private LinearLayout noticeLayout;
    private LinearLayout needMeLayout;
    private LinearLayout xueLayout;
    private LinearLayout informationLayout;
    private LinearLayout activism;
    /**
     * Fixed slider height in pixels, computed once in initData and applied in initSlide through
     * the slider's layout params.
     */
    private int mheightPixels;
    private TextView slideTitle;
    /**
     * Slides built from the latest hot information response; the list is cleared and refilled on
     * each successful response.
     */
    private List<SlideInfo> slideInfos = new ArrayList<>();
    /**
     * Backing list of the feed adapter. sharecircleListTask clears it for a fresh load, appends
     * the rows of each page, and then notifies the adapter.
     */
    private List<ShareCircleModel> shareCircleModels = new ArrayList<>();
    private CommonAdapter<ShareCircleModel> adapter;
    /**
     * Header button that opens the new-post screen; initData makes it visible and gives it the add
     * icon.
     */
    private ImageButton add;
    /**
     * Page index sent to the server, starting at 1. It is reset by the pull-down and by every
     * reload, and advanced by the pull-up.
     */
    private int pageNum = 1;
    /**
     * Mode of the pull that started the last refresh. The refresh listener reads it right away to
     * tell a pull-down from a pull-up.
     */
    private PullToRefreshBase.Mode CurrentMode;
    /**
     * True when the next feed result should replace the shown rows, false when it should be
     * appended. sharecircleListTask also reads it to decide whether to undo the page advance after
     * a failure.
     */
    private boolean isDown = true;
    /**
     * Shared by both praise buttons and both praise tasks: a tap creates and shows a dialog here,
     * and the task's onPostExecute dismisses whichever dialog the field holds at that moment.
     */
    private ProgressDialog progressDialog;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mainfragment, container, false);
        initView();
        initData();
        return view;
    }

    private void initView() {
        mSliderLayout = new SliderLayout(getActivity());

        title = (TextView) view.findViewById(R.id.title);
        // back_img is used as the message button and search_btn as the add button; initData sets
        // their icons.
        message = (ImageView) view.findViewById(R.id.back_img);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        add = (ImageButton) view.findViewById(R.id.search_btn);
    }

    private void initData() {
        // The adapter must exist before listView.setAdapter further down, which receives this
        // exact instance.
        setAdapter();
        add.setVisibility(View.VISIBLE);
        add.setImageResource(R.drawable.gxtianjia);
        message.setImageResource(R.drawable.message);
        // This local view is the header layout. The slider container, the slide title, the tiles
        // and the pager indicator are all looked up inside it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.mainhead, null);
        sliderll = (LinearLayout) view.findViewById(R.id.slider_ll);
        slideTitle = (TextView) view.findViewById(R.id.slideTitle);
        noticeLayout = (LinearLayout) view.findViewById(R.id.noticeLayout);
        needMeLayout = (LinearLayout) view.findViewById(R.id.needMeLayout);
        xueLayout = (LinearLayout) view.findViewById(R.id.xue_layout);
        informationLayout = (LinearLayout) view.findViewById(R.id.informationLayout);
        activism = (LinearLayout) view.findViewById(R.id.activism);
        // The header is added before the adapter is set, which older ListView versions require.
        listView.getRefreshableView().addHeaderView(view);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The last-updated label on the loading indicator shows the current date and time
                // in abbreviated form.
                int mFlags = DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL;
                String label = DateUtils.formatDateTime(
                        getActivity().getApplicationContext(),
                        System.currentTimeMillis(), mFlags);
                // The mode is stored before pageNum changes, so the branch below decides by the
                // pull that actually happened.
                CurrentMode = refreshView.getCurrentMode();
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // A pull-down restarts at page 1 and replaces the rows; any other mode, the
                // pull-up from the end, asks for the next page and appends it. Example: with
                // pageNum at 2, a pull-up sends 3 and a pull-down sends 1.
                if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
                    pageNum = 1;
                    isDown = true;
                } else {
                    pageNum++;
                    isDown = false;
                }

                // The task reads pageNum and isDown while it runs, so both must be set before
                // execute.
                new sharecircleListTask().execute();
            }
        });

        listView.setAdapter(adapter);

        title.setText("党员社区");
        // 16 / 9.0 is a double division giving about 1.78; written as 16 / 9 it would be integer
        // division and give 1.
        mheightPixels = (int) AppUtil.getHeightPixels(16 / 9.0, 0, getActivity());
        // The indicator is found in the header through the local view and attached to the slider
        // before any slides are added.
        PagerIndicator indicator = (PagerIndicator) view.findViewById(R.id.custom_indicator);
        mSliderLayout.setCustomIndicator(indicator);
        // Each shortcut tile only opens its own screen and leaves the feed state untouched.
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NoticeActivity.class));
            }
        });
        needMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NeedMeActivity.class).putExtra("title", "需要我的"));
            }
        });

        xueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), StudiesActivity.class));
            }
        });
        activism.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ActivismActivity.class));
            }
        });
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CircleMessageActivity.class));
            }
        });
        informationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), InformationActivity.class));
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddCircleActivity.class));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Slides are requested once per view creation; the feed itself is first loaded by
        // onResume, not here.
        new hotInformationListTask().execute();
    }

    @Override
    public void onResume() {
        // This runs on every return to the screen, including right after onCreateView. It reloads
        // the feed from page 1, and it refreshes the message badge.
        reload();
        // The reminder count is fetched on every resume as well, so the message icon matches the
        // current count each time the screen returns.
        new getRemindTask().execute();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Stops the slider's automatic paging before the view is torn down; initSlide starts it
        // again when slides load.
        mSliderLayout.stopAutoCycle();
        super.onDestroyView();
    }

    /** Reloads the feed from page 1, replacing the shown rows. */
    private void reload() {
        // Both fields must be reset. If isDown stayed false, the page-1 rows would be appended
        // after the current rows.
        pageNum = 1;
        isDown = true;
        new sharecircleListTask().execute();
    }

    public void refreshCircle() {
        // Unlike reload, this keeps the current pageNum and isDown, so it fetches the page and
        // applies the mode left by the last pull.
        new sharecircleListTask().execute();
    }

    private void setAdapter() {
        // Binds one post row. Most views below get their visibility and content set in every
        // branch, so a row shows only what belongs to t.
        adapter = new CommonAdapter<ShareCircleModel>(getActivity(), shareCircleModels, R.layout.item_main) {
            @Override
            public void convert(ViewHolder holder, final ShareCircleModel t) {
                // Posts without a user picture fall back to the default round head image.
                if (StringUtil.isNotEmpty(t.getUserPic())) {
                    holder.setImageResourceByUrlCircle(R.id.headIcon, t.getUserPic());
                } else {
                    holder.setImageResource(R.id.headIcon, R.drawable.headcircle);
                }
                holder.setText(R.id.name, t.getTrueName());
                holder.setText(R.id.time, t.getCreateDate());
                // Attachments are copied into a new list that both the image grid adapter and its
                // click listener capture.
                final List<AttachModel> list = new ArrayList<>();
                list.addAll(t.getAttachModels());
                if (list.size() > 0) {
                    holder.setVisible(R.id.gridView, true);
                    CommonAdapter<AttachModel> commonAdapter = new CommonAdapter<AttachModel>(mContext, list, R.layout.item_image) {
                        @Override
                        public void convert(ViewHolder holder, AttachModel t) {
                            // Each grid cell loads one attachment image by its url.
                            holder.setImageResourceByUrl(R.id.imageView, t.getUrl());

                        }
                    };
                    ((GridView) holder.getView(R.id.gridView)).setAdapter(commonAdapter);
                    ((GridView) holder.getView(R.id.gridView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The popup receives the whole attachment list and the tapped
                            // position, so it has every image and knows which one was tapped.
                            PopWindow popupWindow = new PopWindow(mContext, list, "", position,"0");
                            popupWindow.showAtBottom(view);
                        }
                    });
                } else {
                    holder.setVisible(R.id.gridView, false);
                }
                // Empty post text hides the text view instead of leaving a blank line.
                if (StringUtil.isEmpty(t.getShareCircleContent())) {
                    holder.setVisible(R.id.shareContent, false);
                } else {
                    holder.setVisible(R.id.shareContent, true);
                    holder.setText(R.id.shareContent, t.getShareCircleContent());
                }
                // The origin value decides the linked block. "1" hides it. "2" and "3" open the
                // activity detail screen with the activity icon. Any other value, null included,
                // opens the course detail screen with the course icon, because "1".equals(null) is
                // false.
                if ("1".equals(t.getOrigin())) {
                    holder.setVisible(R.id.shareTypeLayout, false);
                } else if ("2".equals(t.getOrigin())) {
                    holder.setVisible(R.id.shareTypeLayout, true);
                    holder.setText(R.id.hdName, t.getOriginTitle());
                    // The time field of the origin block is blanked in every shown branch.
                    holder.setText(R.id.hdTime, "");
                    holder.setImageResource(R.id.hdIcon, R.drawable.mainhuodong);
                    holder.setOnClickListener(R.id.shareTypeLayout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mContext, ActivismDetailActivity.class).putExtra("activityId", t.getOriginId()).putExtra("title", "活动详情"));
                        }
                    });
                } else if ("3".equals(t.getOrigin())) {
                    holder.setVisible(R.id.shareTypeLayout, true);
                    holder.setText(R.id.hdName, t.getOriginTitle());
                    holder.setText(R.id.hdTime, "");
                    holder.setImageResource(R.id.hdIcon, R.drawable.mainhuodong);
                    holder.setOnClickListener(R.id.shareTypeLayout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mContext, ActivismDetailActivity.class).putExtra("activityId", t.getOriginId()).putExtra("title", "活动详情"));
                        }
                    });
                } else {
                    holder.setVisible(R.id.shareTypeLayout, true);
                    holder.setText(R.id.hdName, t.getOriginTitle());
                    holder.setText(R.id.hdTime, "");
                    holder.setImageResource(R.id.hdIcon, R.drawable.mainkecheng);
                    holder.setOnClickListener(R.id.shareTypeLayout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mContext, CourseDetailActivity.class).putExtra("courseId", t.getOriginId()));
                        }
                    });
                }
                // The address line appears only when the post has an address.
                if (StringUtil.isEmpty(t.getShareCircleAddress())) {
                    holder.setVisible(R.id.address, false);
                } else {
                    holder.setVisible(R.id.address, true);
                    holder.setText(R.id.address, t.getShareCircleAddress());
                }
                // When isPraise is "1", the button shows the praised text and a tap cancels the
                // praise; otherwise it shows the plain text and a tap adds one. In both cases the
                // button is made unclickable after the tap, and the reload that follows binds the
                // row again.
                if (t.getIsPraise().equals("1")) {
                    holder.setText(R.id.zan, "已赞");
                    holder.setOnClickListener(R.id.zan, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog cannot be cancelled, so it blocks the screen until the
                            // praise task's onPostExecute dismisses it.
                            progressDialog = new ProgressDialog(getActivity(), 5);
                            progressDialog.setMessage("加载中...");
                            progressDialog.setIndeterminate(true);
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            new cancelPraiseTask(t.getShareCircleId()).execute();
                            ((TextView) holder.getView(R.id.zan)).setClickable(false);
                        }
                    });
                } else {
                    if ("1".equals(t.getIsPraise())) {
                        holder.getView(R.id.zan).setFocusable(false);
                    }
                    holder.setText(R.id.zan, "赞");
                    holder.setOnClickListener(R.id.zan, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressDialog = new ProgressDialog(getActivity(), 5);
                            progressDialog.setMessage("加载中...");
                            progressDialog.setIndeterminate(true);
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            new addPraiseTask(t.getShareCircleId()).execute();
                            ((TextView) holder.getView(R.id.zan)).setClickable(false);
                        }
                    });
                }
                // iszang and isping record whether the post has praises and comments; the sanjiao
                // marker is decided from them after both sections are bound.
                StringBuffer stringBuffer = new StringBuffer();
                String iszang = "0";
                String isping = "0";
                // A praise total other than "0" shows the list of names, each followed by a
                // full-width comma.
                if (!t.getPraiseTotal().equals("0")) {
                    holder.setVisible(R.id.zanLayout, true);
                    iszang = "1";
                    for (int i = 0; i < t.getPraiseModels().size(); i++) {
                        stringBuffer.append(t.getPraiseModels().get(i).getTrueName() + "，");
                    }
                    // The trailing comma is cut off. Example: the names Ann and Bo give "Ann，Bo，"
                    // with length 8, trimmed to "Ann，Bo" with length 7.
                    SpannableStringBuilder ss = new SpannableStringBuilder(stringBuffer.toString().substring(0,stringBuffer.length()-1));
                    // Each span covers one name plus, except for the last name, the comma after
                    // it. Tracing Ann and Bo: Ann gets 0 to 4, start moves to 4, and Bo gets 4 to
                    // 6, the end of the text.
                    int start=0;
                    for (int i = 0; i < t.getPraiseModels().size(); i++) {
                        if (i == t.getPraiseModels().size()-1){
                            ss.setSpan(new mySpanClicked(t.getPraiseModels().get(i).getUserId()),start,start+t.getPraiseModels().get(i).getTrueName().length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//对第i个人
                        }else{
                            ss.setSpan(new mySpanClicked(t.getPraiseModels().get(i).getUserId()),start,start+t.getPraiseModels().get(i).getTrueName().length()+1 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//对第i个人
                        }
                        start=start+t.getPraiseModels().get(i).getTrueName().length()+1;
                    }
                    ((TextView) holder.getView(R.id.zanText)).setText(ss);
                    ((TextView) holder.getView(R.id.zanText)).setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    holder.setVisible(R.id.zanLayout, false);
                }

                final List<CommentModel> list2 = new ArrayList<>();
                list2.addAll(t.getCommentModels());
                // Any comment shows the comment list; the final decision on the sanjiao marker
                // comes after this section.
                if (list2.size() > 0) {
                    holder.setVisible(R.id.sanjiao, true);
                    isping = "1";
                    holder.setVisible(R.id.commentListView, true);
                    CommonAdapter<CommentModel> commonAdapter = new CommonAdapter<CommentModel>(mContext, list2, R.layout.item_pinglun) {

                        @Override
                        public void convert(ViewHolder holder, final CommentModel comment) {

                            // Only the first comment shows the icon. The others use INVISIBLE
                            // rather than GONE, so the icon's space is kept and their text lines
                            // up under the first.
                            if (holder.getPosition() == 0) {
                                holder.getView(R.id.pinglunIcon).setVisibility(View.VISIBLE);
                            } else {
                                holder.getView(R.id.pinglunIcon).setVisibility(View.INVISIBLE);
                            }

                            // Without a reply target, the author name carries the colon and the
                            // reply parts are hidden. With a target, the row reads author,
                            // pinglunBack, and then the target name with the colon.
                            if (StringUtil.isEmpty(comment.getUserBName())) {
                                holder.setText(R.id.pinglunAname, comment.getUserAName() + "：");
                                holder.setVisible(R.id.pinglunBname, false);
                                holder.setVisible(R.id.pinglunBack, false);
                            } else {
                                holder.setText(R.id.pinglunAname, comment.getUserAName());
                                holder.setText(R.id.pinglunBname, comment.getUserBName() + "：");
                                holder.setVisible(R.id.pinglunBname, true);
                                holder.setVisible(R.id.pinglunBack, true);
                            }

                            holder.setText(R.id.pinglunContent, comment.getContent());
                            // Tapping the author name offers to delete the comment when the
                            // current user wrote it, and otherwise opens a reply addressed to that
                            // author.
                            holder.setOnClickListener(R.id.pinglunAname, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //当评论ID为它  就删除这条评论

                                    if (comment.getUserAId().equals(Constants.userInfo.getUserId())) {
                                        Dialog alertDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).
                                                setTitle("提示").
                                                setMessage("是否删除该条评论").
                                                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The deletion runs only after the dialog is
                                                        // confirmed; cancelCommentTask then reloads the feed
                                                        // on success.
                                                        new cancelCommentTask(comment.getCommentId()).execute();
                                                    }
                                                }).
                                                setNegativeButton("取消", null).
                                                create();
                                        alertDialog.show();
                                    }else{
                                        //进行回复评论
                                        final EditText editText = new EditText(mContext);
                                        editText.setWidth(200);
                                        editText.setHeight(150);
                                        editText.setHint("回复"+comment.getUserAName()+":");
                                        editText.setBackgroundColor(Color.WHITE);
                                        Dialog alertDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).
                                                setView(editText).
                                                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The reply is posted on this post's id, with the
                                                        // comment author as the target user.
                                                        new addCommentTask(Constants.userInfo.getUserId(), t.getShareCircleId(), comment.getUserAId(), editText.getText().toString()).execute();
                                                    }
                                                }).
                                                setNegativeButton("取消", null).
                                                create();
                                        alertDialog.show();
                                    }
                                }

                            });
                            holder.setOnClickListener(R.id.pinglunBname, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the reply target's name opens a reply to that user,
                                    // and does nothing when that user is the current user.
                                    if (!comment.getUserBId().equals(Constants.userInfo.getUserId())) {
                                        //进行回复
                                        final EditText editText = new EditText(mContext);
                                        editText.setWidth(200);
                                        editText.setHeight(150);
                                        editText.setHint("回复"+comment.getUserBName()+":");
                                        editText.setBackgroundColor(Color.WHITE);
                                        Dialog alertDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).
                                                setView(editText).
                                                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        new addCommentTask(Constants.userInfo.getUserId(), t.getShareCircleId(), comment.getUserBId(), editText.getText().toString()).execute();
                                                    }
                                                }).
                                                setNegativeButton("取消", null).
                                                create();
                                        alertDialog.show();
                                    }
                                }
                            });
                        }
                    };
                    ((ListView) holder.getView(R.id.commentListView)).setAdapter(commonAdapter);
                    ((ListView) holder.getView(R.id.commentListView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        }
                    });
                } else {
                    holder.setVisible(R.id.commentListView, false);
                }
                // The marker shows when the post has praises, comments or both, and is hidden when
                // it has neither.
                if (isping.equals("0") && iszang.equals("0")) {
                    holder.setVisible(R.id.sanjiao, false);
                } else {
                    holder.setVisible(R.id.sanjiao, true);
                }
                // The top-level comment button posts with "0" as the target user.
                holder.setOnClickListener(R.id.comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final EditText editText = new EditText(mContext);
                        editText.setWidth(200);
                        editText.setHeight(150);
                        editText.setHint("请输入评论内容");
                        editText.setBackgroundColor(Color.WHITE);
                        Dialog alertDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).
                                setView(editText).
                                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Empty text sends no request; a toast asks for content
                                        // instead.
                                        if (StringUtil.isEmpty(editText.getText().toString())) {
                                            ToastUtils.show(mContext, "请输入评论内容");
                                        } else {
                                            new addCommentTask(Constants.userInfo.getUserId(), t.getShareCircleId(), "0", editText.getText().toString()).execute();
                                        }
                                    }
                                }).
                                setNegativeButton("取消", null).
                                create();
                        alertDialog.show();
                    }
                });
            }
        };
    }

    /**
     * Rebuilds the slider from the given list. When the fragment has no activity it only logs,
     * because the slider views and the animation need a context.
     */
    private void initSlide(final List<SlideInfo> slideInfos) {
        // An empty list returns at once, so any earlier slides and the container's visibility stay
        // as they were.
        if (slideInfos.isEmpty())
            return;
        int count = slideInfos.size();
        if (getActivity() == null) {
            Log.e("====>", "asdsdsad");
        } else {
            Animation hiddenAction = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_push_left_out);
            if (CommonUtil.isNotEmpty(mSliderLayout)) {
                // The slider is cleared and removed from its container before being added back, so
                // repeated loads neither stack copies of the slider nor duplicate slides.
                mSliderLayout.removeAllSliders();
                sliderll.removeView(mSliderLayout);
                mSliderLayout.startAnimation(hiddenAction);
            }
            // The slider fills the width and uses the height computed in initData.
            mSliderLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mheightPixels));
            sliderll.addView(mSliderLayout);
            // The container is made visible only once there are slides to show.
            sliderll.setVisibility(View.VISIBLE);
            // 放入数据
            final List<SlideInfo> shownSlides = new ArrayList<>();
            // Only items that are present and have a picture url become slides. shownSlides keeps
            // them in page order, so the page index in onPageSelected matches the right title.
            // Example: of three infos, if the second has no picture, there are two pages, and page
            // 1 belongs to the third info.
            for (int i = 0; i < count; i++) {
                SlideInfo slideInfo = slideInfos.get(i);
                if (CommonUtil.isNotEmpty(slideInfo) && CommonUtil.isNotEmpty(slideInfo.getPicurl())) {
                    Log.i("TAG", ">>>>>>>" + i);
                    DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
                    // 拼接成网络数据路径
                    String picPath = StringUtil.getFullUrl(slideInfo.getPicurl());
                    textSliderView.image(picPath);
                    textSliderView.setOnSliderClickListener(this);
                    // The content id, which holds the notice url, is stored in the description so
                    // that onSliderClick can read it back.
                    textSliderView.description(slideInfo.getContentid());
                    mSliderLayout.addSlider(textSliderView);
                    shownSlides.add(slideInfo);
                }
            }
            // The transformer, the description animation, the auto-cycle duration of 4000 and the
            // focus settings are applied after the slides are added, and auto-cycling starts last.
            mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
            mSliderLayout.setCustomAnimation(new DescriptionAnimation());
            mSliderLayout.setDuration(4000);
            mSliderLayout.setFocusable(true);
            mSliderLayout.setFocusableInTouchMode(true);
            mSliderLayout.setVisibility(View.VISIBLE);
            mSliderLayout.startAutoCycle();
            mSliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {

                    // The title is set only when a page becomes selected. The page index is used
                    // directly as an index into the slides that were added.
                    slideTitle.setText(shownSlides.get(i).getTitle());
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The description set in initSlide is passed on as noticeUrl, with a fixed detail title.
        startActivity(new Intent(getActivity(), InformationDetailActivity.class).putExtra("noticeUrl", slider.getDescription()).putExtra("title", "资讯详情"));

    }

    /**
     * Fetches the reminder count and swaps the message icon. A null response, which means an
     * exception was caught, changes nothing.
     */
    class getRemindTask extends AsyncTask<Void, Void, BaseNetResponse> {
        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse baseNetResponse = null;
            try {
                baseNetResponse = new ShareCircleManager().getRemind();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return baseNetResponse;
        }

        @Override
        protected void onPostExecute(BaseNetResponse commonResponse) {
            if (commonResponse != null) {
                if (commonResponse.isSuccess()) {
                   // commstr1 holds the count as text. A value above zero shows the alert icon;
                   // zero or less shows the plain icon.
                   if (Integer.parseInt(commonResponse.getCommstr1())>0){
                       message.setImageResource(R.drawable.message2);
                   }else{
                       message.setImageResource(R.drawable.message);
                   }
                } else {
                    // A failed response shows the server's cause as a toast, and the icon is left
                    // as it is.
                    ToastUtils.show(getActivity(), commonResponse.getCause());
                }
            }
            super.onPostExecute(commonResponse);
        }
    }

    /**
     * Deletes one comment by id. On success the feed reloads from page 1, and a
     * null response does nothing.
     */
    class cancelCommentTask extends AsyncTask<Void, Void, BaseNetResponse> {
        String commentId;

        public cancelCommentTask(String commentId) {
            this.commentId = commentId;
        }

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse baseNetResponse = null;
            try {
                baseNetResponse = new DiscoverySupplyDemandManager().cancelComment(commentId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return baseNetResponse;
        }

        @Override
        protected void onPostExecute(BaseNetResponse commonResponse) {

            if (commonResponse != null) {
                if (commonResponse.isSuccess()) {
                    reload();
                    ToastUtils.show(getActivity(), "已删除");
                } else {
                    ToastUtils.show(getActivity(), commonResponse.getCause());
                }
            }
            super.onPostExecute(commonResponse);
        }
    }

    /**
     * Posts a comment or a reply. userAId is the writer, targetId is the post id, and userBId is
     * the replied-to user, or "0" for a top-level comment; the two fixed arguments are passed as
     * given.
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
            BaseNetResponse commonResponse = null;
            try {
                commonResponse = new DiscoverySupplyDemandManager().addComment(userAId, targetId, userBId, "2", content, "3");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return commonResponse;
        }

        @Override
        protected void onPostExecute(BaseNetResponse commonResponse) {
            if (commonResponse != null) {
                if (commonResponse.isSuccess()) {
                    // Success reloads the feed from page 1, so the new comment appears in its row.
                    reload();
                    ToastUtils.show(getActivity(), "评论成功");
                } else {
                    ToastUtils.show(getActivity(), commonResponse.getCause());
                }
            }
            super.onPostExecute(commonResponse);
        }
    }

    /**
     * Cancels the praise on the post with this id and reloads the feed on success.
     */
    class cancelPraiseTask extends AsyncTask<Void, Void, BaseNetResponse> {
        String mShareCircleId;

        public cancelPraiseTask(String mShareCircleId) {
            this.mShareCircleId = mShareCircleId;
        }

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse baseNetResponse = null;
            try {
                baseNetResponse = new DiscoverySupplyDemandManager().cancelPraise(mShareCircleId, "2");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return baseNetResponse;
        }

        @Override
        protected void onPostExecute(BaseNetResponse commonResponse) {
            if (commonResponse != null) {
                if (commonResponse.isSuccess()) {
                    reload();
                    ToastUtils.show(getActivity(), "已取消");
                } else {
                    ToastUtils.show(getActivity(), commonResponse.getCause());
                }
            }
            // the dialog is not cancelable, so close it on every outcome
            progressDialog.dismiss();
            super.onPostExecute(commonResponse);
        }
    }

    /**
     * Adds a praise to the post with this id and reloads the feed on success.
     */
    class addPraiseTask extends AsyncTask<Void, Void, BaseNetResponse> {
        String mShareCircleId;

        public addPraiseTask(String mShareCircleId) {
            this.mShareCircleId = mShareCircleId;
        }

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse baseNetResponse = null;
            try {
                baseNetResponse = new DiscoverySupplyDemandManager().addPraise(mShareCircleId, "2");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return baseNetResponse;
        }

        @Override
        protected void onPostExecute(BaseNetResponse baseNetResponse) {
            if (baseNetResponse != null) {
                if (baseNetResponse.isSuccess()) {
                    reload();
                    ToastUtils.show(getActivity(), "点赞成功");
                } else {
                    ToastUtils.show(getActivity(), baseNetResponse.getCause());
                }
            }
            // the dialog is not cancelable, so close it on every outcome
            progressDialog.dismiss();
            super.onPostExecute(baseNetResponse);
        }
    }

    /**
     * Loads one feed page for the current pageNum and merges it into shareCircleModels according
     * to isDown.
     */
    class sharecircleListTask extends AsyncTask<Void, Void, NetListResponse<ShareCircleModel>> {
        @Override
        protected NetListResponse<ShareCircleModel> doInBackground(Void... params) {
            NetListResponse<ShareCircleModel> netListResponse = null;
            try {
                // The "10" passed here matches the 10 used below to choose the pull mode; the page
                // number is sent as text.
                netListResponse = new ShareCircleManager().sharecircleList("10", pageNum + "", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return netListResponse;
        }

        @Override
        protected void onPostExecute(NetListResponse<ShareCircleModel> commonResponse) {

            // On a failed or null response (exception) the list stays as it is, the refresh
            // indicator is completed and a pull-up's page advance is undone.
            if (commonResponse != null) {
                if (commonResponse.isSuccess()) {
                    // A successful response carries the page's rows in getList.
                    List<ShareCircleModel> list = commonResponse.getList();
                    // isDown is read when the result arrives. It is the value set by the most
                    // recent pull or reload.
                    if (isDown) {
                        shareCircleModels.clear();
                    }
                    shareCircleModels.addAll(list);
                    // The adapter is notified after the backing list changes, and the refresh
                    // indicator is finished afterwards.
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    // The pull-up is enabled only once the list holds at least 10 rows across all
                    // loaded pages. Example: a first page of 7 rows leaves only the pull-down; 10
                    // rows enable both, and after a second page of 3, the 13 rows keep both.
                    if (shareCircleModels.size() < 10) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                } else {
                    ToastUtils.show(getActivity(), commonResponse.getCause());
                }
            }
            // Example: a pull-up from page 1 set pageNum to 2; if that request fails, pageNum goes
            // back to 1, so the next pull-up asks for page 2 again.
            if (commonResponse == null || !commonResponse.isSuccess()) {
                listView.onRefreshComplete();
                if (!isDown) {
                    pageNum--;
                }
            }
            super.onPostExecute(commonResponse);
        }
    }

    /**
     * Fetches hot information items and turns them into slides; the fixed arguments are passed as
     * given.
     */
    class hotInformationListTask extends AsyncTask<Void, Void, NetListResponse<InformationModel>> {

        @Override
        protected NetListResponse<InformationModel> doInBackground(Void... params) {
            NetListResponse<InformationModel> netListResponse = null;
            try {
                netListResponse = new InformationManager().informationList("2", "0", "0", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return netListResponse;
        }

        @Override
        protected void onPostExecute(NetListResponse<InformationModel> commonResponse) {

            if (commonResponse != null) {
                if (commonResponse.isSuccess()) {
                    List<InformationModel> list = commonResponse.getList();
                    slideInfos.clear();
                    for (int i = 0; i < list.size(); i++) {
                        SlideInfo slideInfo = new SlideInfo();
                        // Each item's picture, notice url and subject become the slide's picture
                        // url, content id and title.
                        slideInfo.setPicurl(list.get(i).getNoticePic());
                        slideInfo.setContentid(list.get(i).getNoticeUrl());
                        slideInfo.setTitle(list.get(i).getSubject());
                        // Slides are appended to the fragment-level list, which is cleared
                        // first.
                        slideInfos.add(slideInfo);
                    }
                    initSlide(slideInfos);
                } else {
                    ToastUtils.show(getActivity(), commonResponse.getCause());
                }
            }
            super.onPostExecute(commonResponse);
        }
    }


    /**
     * Clickable praise name. It stores the user id of the name it covers.
     */
    class mySpanClicked extends ClickableSpan{
        private String text;

        public mySpanClicked(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the name in a fixed blue without an underline and keeps the rest of the
            // default link styling.
            ds.setColor(Color.parseColor("#165E83"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Opens the friend detail screen with the stored user id as userAccount and a fixed
            // saoma extra.
            startActivity(new Intent(getActivity(), FriendDetailActivity.class).putExtra("saoma","saoma").putExtra("userAccount",text));
        }
    }
}
