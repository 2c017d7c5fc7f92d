/*
 * Shows a study screen with a grid of categories, an image slider in the list header and a
 * pull-to-refresh list of articles, all filled by three background tasks that call
 * InformationManager. studyListTask loads the categories, selects the first one and starts
 * LearnListTask for it. hotInformationListTask, started from initDatas, fills the article list and
 * turns the same items into slides through initSlide. Tapping a category stores its id in labelId,
 * sets isTop to "0" and reloads the list through LearnListTask. Each task reads labelId and isTop
 * in its background step and writes the shared lists on the main thread in onPostExecute.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.InformationModel;
import com.zalmedor.XINSHOW.model.SlideInfo;
import com.zalmedor.XINSHOW.model.StudyModel;
import com.zalmedor.XINSHOW.net.manager.InformationManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.AppUtil;
import com.zalmedor.XINSHOW.utils.CommonUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class StudiesActivity extends BaseActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener {
    private ImageView mBack;
    private GridView mGridView;
    private TextView mTitle;
    /**
     * Grid adapter over list; convert colours each name by its selected flag.
     */
    private CommonAdapter<StudyModel> commonAdapter;
    private PullToRefreshListView mListView;
    /**
     * Categories from studyListTask; at most one is selected at a time after a grid tap.
     */
    private List<StudyModel> list = new ArrayList<>();
    /**
     * Article adapter bound to listModel, which every task replaces in place.
     */
    private CommonAdapter<InformationModel> adapter;
    private SliderLayout mSliderLayout;
    /**
     * Slider height in pixels, set in initDatas and applied in initSlide.
     */
    private int mheightPixels;
    /**
     * Category id sent to LearnList; starts as "0" and is replaced by the first category's id or
     * by a grid tap.
     */
    private String labelId = "0";
    /**
     * Sent to LearnList with labelId; "1" until a category is tapped, then "0" for the rest of the
     * activity.
     */
    private String isTop = "1";
    private LinearLayout sliderll;
    private TextView slideTitle;
    private List<SlideInfo> slideInfos = new ArrayList<SlideInfo>();
    /**
     * Items collected by hotInformationListTask as the source for slides; emptied only on a grid
     * tap.
     */
    private List<InformationModel> information = new ArrayList<InformationModel>();
    private List<InformationModel> listModel = new ArrayList<>();
    private LinearLayout mLinearout;
    private String dicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studyactivity);
        // The task is started before the views exist, but its onPostExecute is posted to the main
        // thread and so runs only after onCreate returns, when commonAdapter is already set.
        new studyListTask().execute();
        initView();
        initDatas();
    }

    private void initView() {
        mSliderLayout = new SliderLayout(mContext);
        mGridView = (GridView) findViewById(R.id.gv_view);
        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        mBack = (ImageView) findViewById(R.id.back_img);
        mTitle = (TextView) findViewById(R.id.title);
    }

    private void initDatas() {
        setAdapter();
        mBack.setOnClickListener(this);
        mTitle.setText("两学一做");
        //添加轮播图
        View view = LayoutInflater.from(mContext).inflate(R.layout.learnhead, null);
        sliderll = (LinearLayout) view.findViewById(R.id.slider_ll);
        slideTitle = (TextView) view.findViewById(R.id.slideTitle);
        mListView.getRefreshableView().addHeaderView(view);
        // The 16:9 ratio is passed to AppUtil to work out the slider height used when the slider
        // is attached.
        mheightPixels = (int) AppUtil.getHeightPixels(16.0 / 9.0, 0, mContext);

        PagerIndicator indicator = (PagerIndicator) view.findViewById(R.id.custom_indicator);
        mSliderLayout.setCustomIndicator(indicator);
        new hotInformationListTask().execute();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After a tap, requests no longer use isTop "1", so the list shows that category's
                // articles.
                isTop = "0";
                labelId = list.get(position).getDictId();
                // Every flag is cleared first so only the tapped category is highlighted after the
                // redraw.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelected(false);
                }
                list.get(position).setSelected(true);
                commonAdapter.notifyDataSetChanged();
                // information feeds the slides, so clearing it here means a later hot load starts
                // from an empty set.
                information.clear();
                new LearnListTask().execute();
            }
        });
    }

    private void setAdapter() {
        commonAdapter = new CommonAdapter<StudyModel>(mContext, list, R.layout.study_list) {
            @Override
            public void convert(ViewHolder holder, StudyModel t) {
                holder.setText(R.id.content_name, t.getName());
                if (t.isSelected()) {
                    // Selected category name is drawn in red, the others in dark grey.
                    holder.setTextColor(R.id.content_name, Color.parseColor("#cd353c"));
                } else {
                    holder.setTextColor(R.id.content_name, Color.parseColor("#333333"));
                }
            }
        };
        mGridView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();

        adapter = new CommonAdapter<InformationModel>(mContext, listModel, R.layout.learn_list) {
            @Override
            public void convert(ViewHolder holder, InformationModel t) {
                holder.setImageResourceByUrl(R.id.image_view, StringUtil.getFullUrl(t.getNoticePic()));
                holder.setText(R.id.content,t.getSubject());
                holder.setText(R.id.name,t.getUserName());
            }
        };
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        //资讯详情跳转
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header rows above the first article, including the slider
                // header, so 2 is subtracted to index listModel.
                startActivity(new Intent(mContext, InformationDetailActivity.class)
                        .putExtra("noticeUrl", listModel.get(position - 2).getNoticeUrl())
                        .putExtra("title", "资讯详情"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Auto-cycling is stopped before teardown so the slider stops advancing pages once the
        // activity is gone.
        mSliderLayout.stopAutoCycle();
        super.onDestroy();
    }

    //初始化轮播图点方法
    private void initSlide(final List<SlideInfo> slideInfos) {
        // With no slides the container keeps its current state and nothing is built.
        if (slideInfos.isEmpty()) {
            return;
        }
        int size = slideInfos.size();
        if (mContext == null) {
            Log.e("====>", "asdsdsad");
            return;
        } else {
            Animation slideViewAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_push_left_out);
            // When the check passes, old slides are dropped and the view detached from sliderll,
            // because adding a view that still has a parent throws IllegalStateException in
            // addView below.
            if (CommonUtil.isNotEmpty(mSliderLayout)) {
                mSliderLayout.removeAllSliders();
                sliderll.removeView(mSliderLayout);
                mSliderLayout.startAnimation(slideViewAnimation);
            }
            mSliderLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mheightPixels));
            sliderll.addView(mSliderLayout);
            sliderll.setVisibility(View.VISIBLE);
            // 给图片加内容
            final List<SlideInfo> shownInfos = new ArrayList<SlideInfo>();
            for (int i = 0; i < size; i++) {
                SlideInfo info = slideInfos.get(i);
                if (CommonUtil.isNotEmpty(info) && CommonUtil.isNotEmpty(info.getPicurl())) {
                    Log.i("TAG", ">>>>>>>" + i);
                    DefaultSliderView textSliderView = new DefaultSliderView(mContext);
                    String fullUrl = StringUtil.getFullUrl(info.getPicurl());

                    textSliderView.image(fullUrl);
                    textSliderView.setOnSliderClickListener(this);
                    // The description carries the notice URL, which onSliderClick reads back to
                    // open the detail page.
                    textSliderView.description(info.getContentid());
                    mSliderLayout.addSlider(textSliderView);
                    shownInfos.add(info);
                }
            }
            mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
            mSliderLayout.setCustomAnimation(new DescriptionAnimation());
            // Each slide stays for 4000 ms before auto-cycle moves on.
            mSliderLayout.setDuration(4000);
            mSliderLayout.setFocusable(true);
            mSliderLayout.setFocusableInTouchMode(true);
            mSliderLayout.setVisibility(View.VISIBLE);
            mSliderLayout.startAutoCycle();
            mSliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The slider passes the index of the selected slide among those added.
                    slideTitle.setText(shownInfos.get(position).getTitle());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The slide's description is the notice URL set in initSlide.
        startActivity(new Intent(mContext, InformationDetailActivity.class).
                putExtra("noticeUrl", slider.getDescription())
                .putExtra("title","资讯详情"));
    }

    class hotInformationListTask extends AsyncTask<Void, Void, NetListResponse<InformationModel>> {
        @Override
        protected NetListResponse<InformationModel> doInBackground(Void... params) {
            NetListResponse<InformationModel> response = null;
            try {
                // Any exception leaves response null; onPostExecute then does nothing for this
                // task.
                response = new InformationManager().LearnList(labelId, isTop);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(NetListResponse<InformationModel> result) {
            if (result != null) {
                if (result.isSuccess()) {
                    // The list is replaced, while information keeps its earlier items and the new
                    // ones are appended after them.
                    listModel.clear();
                    information.addAll(result.getList());
                    listModel.addAll(result.getList());
                    adapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    {
                        // Each collected item becomes a slide: picture, notice URL as content id,
                        // and subject as title. slideInfos is appended to, not cleared, before it
                        // is handed to initSlide.
                        for (int i = 0; i < information.size(); i++) {
                            SlideInfo slideInfo = new SlideInfo();
                            slideInfo.setPicurl(information.get(i).getNoticePic());
                            slideInfo.setContentid(information.get(i).getNoticeUrl());
                            slideInfo.setTitle(information.get(i).getSubject());
                            slideInfos.add(slideInfo);
                        }
                    }
                    initSlide(slideInfos);
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            }
            super.onPostExecute(result);
        }

    }

    class LearnListTask extends AsyncTask<Void, Void, NetListResponse<InformationModel>>{
        @Override
        protected NetListResponse<InformationModel> doInBackground(Void... params) {
            NetListResponse<InformationModel> response=null;
            try {
                // Uses labelId and isTop as they stand when the background step runs, so a grid
                // tap just before this picks the new category.
                response=new InformationManager().LearnList(labelId, isTop);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(NetListResponse<InformationModel> result) {
            // A null result means the request threw; the list is emptied and a load-failure toast
            // is shown, unlike a failed response, which only shows the server's cause.
            if(result!=null){
                if(result.isSuccess()){
                    listModel.clear();
                    listModel.addAll(result.getList());
                    adapter.notifyDataSetChanged();
                    // Ends any pull-to-refresh indicator once the rows are updated.
                    mListView.onRefreshComplete();
                }else {
                    ToastUtils.show(mContext,result.getCause());
                }
            }else {
                listModel.clear();
                adapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
                Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    class studyListTask extends AsyncTask<Void, Void, NetListResponse<StudyModel>>{
        @Override
        protected NetListResponse<StudyModel> doInBackground(Void... params) {
            NetListResponse<StudyModel> response=null;
            try {
                response=new InformationManager().StudyList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(NetListResponse<StudyModel> result) {
            if(result!=null){
                if(result.isSuccess()){
                    // id stays null when the server returns no categories, and labelId then
                    // becomes null for the request below.
                    String id = null;
                    list.clear();
                    list.addAll(result.getList());
                    commonAdapter.notifyDataSetChanged();
                    // Every pass reads index 0, so the effect is that the first category is
                    // selected and its id is taken.
                    for(int i=0;i<list.size();i++){
                        id=list.get(0).getDictId();
                        list.get(0).setSelected(true);
                    }
                    labelId=id;
                    // Loads articles for the first category with isTop unchanged, which is "1"
                    // unless a category was tapped meanwhile.
                    new LearnListTask().execute();
                }else {
                    ToastUtils.show(mContext,result.getCause());
                }
            }
            super.onPostExecute(result);
        }
    }
}
