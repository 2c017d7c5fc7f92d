/*
 * Video screen built from a header view inside a pull-to-refresh list: the header holds an image
 * slider, a "hot" grid and a paged "more" grid. Three AsyncTasks call CourseManager.videoList with
 * different argument sets. topVideoListTask feeds the slider, hotVideoListTask the hot grid, and
 * allVideoListTask one page of the more grid. pageNum and isDown are shared between the refresh
 * listener and allVideoListTask: the listener sets them before each request, and the task reads
 * them to choose replace or append and to roll the page back on failure. Tapping a grid item or a
 * slide opens VideoPlayActivity with the video URL in the "url" extra.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.SlideInfo;
import com.zalmedor.XINSHOW.model.VideoModel;
import com.zalmedor.XINSHOW.net.manager.CourseManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.AppUtil;
import com.zalmedor.XINSHOW.utils.CommonUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.zalmedor.XINSHOW.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener{

    private TextView title;
    private ImageView back;
    private TextView mFinsh;
    private PullToRefreshListView mListView;
    private SliderLayout mSliderLayout;
    private List<SlideInfo> slideInfos = new ArrayList<SlideInfo>();
    private List<VideoModel> moreVideoModels = new ArrayList<VideoModel>();
    private List<VideoModel> hotVideoModels = new ArrayList<>();
    private MyGridView hotGridView;
    private MyGridView moreGridView;
    private CommonAdapter<VideoModel> hotAdapter;
    private CommonAdapter<VideoModel> moreAdapter;

    /**
     * Page requested next by allVideoListTask, starting at 1; pull-down resets it to 1 and pull-up
     * increments it.
     */
    private int pageNum=1;
    /**
     * True means the next page replaces moreVideoModels; false means it is appended.
     */
    private boolean isDown=true;

    private int mheightPixels;
    private LinearLayout sliderll;
    private TextView slideTitle;
    private PullToRefreshBase.Mode CurrentMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoactivity);
        // Started before initView, yet safe: onPostExecute runs on the main thread only after
        // onCreate returns, by which time sliderll, slideTitle and mheightPixels are set.
        new topVideoListTask().execute();
        initView();
        initData();

    }

    private void initView() {
        // Built in code rather than found in a layout; initSlide sizes it and adds it to sliderll.
        mSliderLayout = new SliderLayout(mContext);
        title = (TextView)findViewById(R.id.title);
        back = (ImageView)findViewById(R.id.back_img);
        mListView = (PullToRefreshListView)findViewById(R.id.reView);
        // Header view holding the slider container, slide title and both grids; the
        // pull-to-refresh list acts as the scrolling and refresh container around it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.videolistactivity, null);
        mFinsh = (TextView)view.findViewById(R.id.finsh);
        hotGridView = (MyGridView)view.findViewById(R.id.hotGridView);
        moreGridView = (MyGridView)view.findViewById(R.id.moreGridView);
        sliderll = (LinearLayout) view.findViewById(R.id.slider_ll);
        slideTitle = (TextView) view.findViewById(R.id.slideTitle);
        mListView.getRefreshableView().addHeaderView(view);

        View mView = LayoutInflater.from(mContext).inflate(R.layout.finshed,null);
        // Reassigns mFinsh to the footer's TextView, replacing the header lookup made above.
        mFinsh = (TextView)mView.findViewById(R.id.finsh);
        mListView.getRefreshableView().addFooterView(mView);

        //实现刷新功能
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //更新
                int mflags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |
                        DateUtils.FORMAT_ABBREV_ALL;
                // Current date and time, shown as the "last updated" label of the refresh header.
                String mlabel = DateUtils.formatDateTime(
                        mContext.getApplicationContext(),
                        System.currentTimeMillis(), mflags);
                //获取当前刷新的模式
                CurrentMode = refreshView.getCurrentMode();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(mlabel);
                //判断刷新模式来加载数据
                //判断当前模式是否是 下拉刷新
                if(CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START)==0){
                    //下拉刷新
                    pageNum=1;
                    isDown=true;
                }else{
                    //上拉加载更多
                    pageNum++;
                    isDown=false;
                }
                new allVideoListTask().execute();
            }
        });

        mListView.setAdapter(moreAdapter);
    }

    private void initData() {
        setAdapter();
        title.setText("视频");
        // Pixel height given to the slider's layout params in initSlide.
        mheightPixels = (int) AppUtil.getHeightPixels(16/9d,0,mContext);
        PagerIndicator indicator = (PagerIndicator)findViewById(R.id.custom_indicator);
        mSliderLayout.setCustomIndicator(indicator);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hotGridView.setAdapter(hotAdapter);
        moreGridView.setAdapter(moreAdapter);
        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map directly onto hotVideoModels, since the grid has no header
                // rows of its own.
                startActivity(new Intent(mContext, VideoPlayActivity.class).putExtra("url",hotVideoModels.get(position).getVideoUrl()));
            }
        });
        moreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(mContext, VideoPlayActivity.class).putExtra("url",moreVideoModels.get(position).getVideoUrl()));
            }
        });
        // Initial load: isDown starts true and pageNum 1, so the first page replaces the (empty)
        // more list.
        new hotVideoListTask().execute();
        new allVideoListTask().execute();
    }

    private void setAdapter() {
        // Both adapters wrap the activity's lists, which are only mutated in place, so changing a
        // list and calling notifyDataSetChanged refreshes its grid.
        hotAdapter = new CommonAdapter<VideoModel>(mContext,hotVideoModels,R.layout.item_video) {
            @Override
            public void convert(ViewHolder holder, VideoModel t) {
                holder.setText(R.id.seeNo,t.getViewCount());
                holder.setText(R.id.content,t.getVideoTitle());
                holder.setText(R.id.longTime,t.getVideoTime());
                holder.setImageResourceByUrl(R.id.imageContent,t.getVideoPic());
            }
        };
        moreAdapter = new CommonAdapter<VideoModel>(mContext,moreVideoModels,R.layout.item_video) {
            @Override
            public void convert(ViewHolder holder, VideoModel t) {
                holder.setText(R.id.seeNo,t.getViewCount());
                holder.setText(R.id.content,t.getVideoTitle());
                holder.setText(R.id.longTime,t.getVideoTime());
                holder.setImageResourceByUrl(R.id.imageContent,t.getVideoPic());
            }
        };
    }


    class topVideoListTask extends AsyncTask<Void,Void,NetListResponse<VideoModel>>{
        @Override
        protected NetListResponse<VideoModel> doInBackground(Void... voids) {
            NetListResponse<VideoModel> result = null;
            try {
                CourseManager manager = new CourseManager();
                // This argument set's results feed only the slider; a null result is dropped
                // without a toast.
                result = manager.videoList("0","0","0","1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(NetListResponse<VideoModel> result) {
            if(result != null){
                if(result.isSuccess()){
                    List<VideoModel> list = result.getList();
                    // Each video becomes a SlideInfo carrying picture, id, play URL and title.
                    // slideInfos is appended to without clearing, and this task runs only from
                    // onCreate.
                    for (int i = 0;i < list.size();i++){
                        SlideInfo slideInfo = new SlideInfo();
                        slideInfo.setPicurl(list.get(i).getVideoPic());
                        slideInfo.setContentid(list.get(i).getVideoId());
                        slideInfo.setForwardurl(list.get(i).getVideoUrl());
                        slideInfo.setTitle(list.get(i).getVideoTitle());
                        slideInfos.add(slideInfo);
                    }
                    initSlide(slideInfos);
                }else{
                    ToastUtils.show(mContext,result.getCause());
                }
            }
            super.onPostExecute(result);
        }
    }

    class allVideoListTask extends AsyncTask<Void,Void,NetListResponse<VideoModel>>{
        @Override
        protected NetListResponse<VideoModel> doInBackground(Void... voids) {
            NetListResponse<VideoModel> result = null;
            try {
                CourseManager manager = new CourseManager();
                // pageNum goes in as a string; the first argument "10" matches the full-page
                // threshold of 10 checked in onPostExecute.
                result = manager.videoList("10",""+pageNum,"0","0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(NetListResponse<VideoModel> result) {
            if(result !=  null){
                if(result.isSuccess()){
                    if(isDown){
                        moreVideoModels.clear();
                    }
                    // With isDown false the page is appended, so the grid grows with each
                    // successful pull-up.
                    moreVideoModels.addAll(result.getList());
                    moreAdapter.notifyDataSetChanged();
                    //更新完成，隐藏
                    mListView.onRefreshComplete();

                    // This counts the last page returned. A page with fewer than 10 items leaves
                    // only pull-down enabled, and load-more is offered after a full page of 10.
                    // Example: a first page of 7 leaves PULL_FROM_START; a full page of 10
                    // switches to BOTH.
                    if(result.getList().size() < 10){
                        //说明数据不足
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else{
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }else{
                    ToastUtils.show(mContext,result.getCause());
                }

            }
            // On a null or failed result a pull-up's increment is undone so the same page is
            // retried. For example, pageNum 3 fails and drops back to 2, and the next pull-up asks
            // for 3 again. The spinner is hidden on this path too.
            if(result == null || !result.isSuccess()){
                if(!isDown){
                    pageNum--;
                }
                mListView.onRefreshComplete();
            }
            super.onPostExecute(result);
        }
    }

    class hotVideoListTask extends AsyncTask<Void,Void,NetListResponse<VideoModel>>{

        @Override
        protected NetListResponse<VideoModel> doInBackground(Void... voids) {
            NetListResponse<VideoModel> result = null;
            try {
                CourseManager manager = new CourseManager();
                result = manager.videoList("0","0","1","0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(NetListResponse<VideoModel> result) {
            if(result != null){
                if(result.isSuccess()){
                    // Replaces the hot list wholesale each time; there is no paging here.
                    hotVideoModels.clear();
                    hotVideoModels.addAll(result.getList());
                    hotAdapter.notifyDataSetChanged();
                }else{
                    ToastUtils.show(mContext,result.getCause());
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Does nothing for an empty list. Otherwise it detaches the slider from sliderll, clears its
     * slides and re-adds it at width MATCH_PARENT and height mheightPixels. It then adds one slide
     * per entry that has a picture and starts auto cycling.
     */
    private void initSlide(final List<SlideInfo> slideInfos) {
        if(!slideInfos.isEmpty()){
            final int size = slideInfos.size();
            final List<String> slideTitles = new ArrayList<String>();
            if(mContext == null){
                Log.e("====>","asdsdsad");
            }else{
                Animation slideViewAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_push_left_out);
                if(CommonUtil.isNotEmpty(mSliderLayout)){
                    mSliderLayout.removeAllSliders();
                    sliderll.removeView(mSliderLayout);
                    mSliderLayout.startAnimation(slideViewAnimation);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,mheightPixels);
                mSliderLayout.setLayoutParams(layoutParams);
                sliderll.addView(mSliderLayout);
                sliderll.setVisibility(View.VISIBLE);
                for (int i = 0; i < size; i++) {
                    SlideInfo info = slideInfos.get(i);
                    // Entries without a picture URL are skipped, and their title is skipped with
                    // them, so slideTitles stays index-aligned with the added slides that
                    // onPageSelected indexes.
                    if (CommonUtil.isNotEmpty(info) && CommonUtil.isNotEmpty(info.getPicurl())) {
                        Log.i("TAG", ">>>>>>>" + i);
                        DefaultSliderView textSliderView = new DefaultSliderView(mContext);
                        String imgUrl = StringUtil.getFullUrl(info.getPicurl());
                        textSliderView.image(imgUrl);
                        textSliderView.setOnSliderClickListener(this);
                        mSliderLayout.addSlider(textSliderView);
                        slideTitles.add(info.getTitle());
                        // The description holds the play URL, which onSliderClick reads back as
                        // the "url" extra.
                        textSliderView.description(info.getForwardurl());
                    }
                }
                mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
                mSliderLayout.setCustomAnimation(new DescriptionAnimation());
                mSliderLayout.setDuration(2000);
                mSliderLayout.setFocusable(true);
                mSliderLayout.setFocusableInTouchMode(true);
                mSliderLayout.setVisibility(View.VISIBLE);
                mSliderLayout.startAutoCycle();

                mSliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        slideTitle.setText(slideTitles.get(i));
                        // Counts slideInfos, not added slides, so auto cycling stops only when
                        // there is at most one entry in total.
                        if (slideInfos.size()<=1){
                            mSliderLayout.stopAutoCycle();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });

            }
        }

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // getDescription returns the forward URL stored in initSlide, that is, the video's play
        // URL.
        startActivity(new Intent(mContext, VideoPlayActivity.class).putExtra("url",slider.getDescription()));
    }
}
