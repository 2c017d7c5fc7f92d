/*
 * Shows one supply or demand post, named by the "supplyDemandId" intent extra, and lets the user
 * like or unlike it, write or answer comments, dial the poster and open its pictures full size.
 * onCreate binds the views and listeners, and onResume starts GetSupplyDemandDetailTask, so the
 * post is fetched again whenever the screen returns to the front, for example after the comment
 * screen closes. That task's onPostExecute fills every view and stores the result in
 * supplyDemandDetailModel, which the praise and contact clicks read later. The praise tasks only
 * send the request and, on success, run the detail task again, so the screen shows the new state
 * from the server rather than changing anything locally.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.DiscoverySupplyCommentsModel;
import com.zalmedor.XINSHOW.model.DiscoverySupplyDemandDetailModel;
import com.zalmedor.XINSHOW.net.manager.DiscoverySupplyDemandManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoverySupplyDemandDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageView back, headIcon, contactIcon, supplydamnd_image;
    private TextView nickName, nickTime, titalDetail, industryDetail, contentDetail, longTime;
    private TextView praise1, praise, comments1;
    private RelativeLayout praiseListLayout, comments8Layout;
    private ListView list;
    private GridView labView;
    /**
     * Null until the first successful load; the praise and contact clicks leave the switch early
     * while it is still null.
     */
    private DiscoverySupplyDemandDetailModel supplyDemandDetailModel;
    private ImageView picture_left, picture_center, picture_right;

    /**
     * Bound to the models list, which the detail task refills in place with clear and addAll, so
     * the adapter and the list always share one object.
     */
    private CommonAdapter<DiscoverySupplyCommentsModel> adapter;
    private CommonAdapter<String> labAdapter;

    /**
     * Read from the intent in onCreate; every server call uses it, and it is passed on to the
     * comment screen.
     */
    private String mSupplyDemandId = "";
    private String UserPhone = "";

    /**
     * Set on each successful load by splitting picPath on commas; indexes 0, 1 and 2 belong to the
     * left, center and right picture views, and the picture clicks check the length before
     * indexing.
     */
    String[] picarray;

    //评论的模型
    private List<DiscoverySupplyCommentsModel> models = new ArrayList<>();
    /**
     * Industry labels for the grid, cleared and refilled from industryName on each load.
     */
    private List<String> labModels = new ArrayList<>();

    /**
     * Loads remote images into ImageViews, with memory and disk caching turned on in initView.
     */
    private BitmapUtils mBitmapUtils;
    //跳转到大图
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discovery_supplydemand_detail_activity);
        context = this;
        mSupplyDemandId = getIntent().getStringExtra("supplyDemandId");
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // Runs on the first show too, because onResume always follows onCreate, and again after
        // any screen opened from here closes, so new comments and praise appear without a manual
        // refresh.
        new GetSupplyDemandDetailTask().execute();
        super.onResume();
    }

    private void initView() {
        mBitmapUtils = new BitmapUtils(this.mContext);
        mBitmapUtils.configMemoryCacheEnabled(true);
        mBitmapUtils.configDiskCacheEnabled(true);
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.xiangqingtu_icon);
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.headcircle);
        mBitmapUtils.configDefaultLoadingImage(R.drawable.headcircle);

        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back_img);
        headIcon = (ImageView) findViewById(R.id.headIcon);
        contactIcon = (ImageView) findViewById(R.id.contactIcon);
        nickName = (TextView) findViewById(R.id.nickName);
        nickTime = (TextView) findViewById(R.id.nickTime);
        titalDetail = (TextView) findViewById(R.id.titalDetail);
        industryDetail = (TextView) findViewById(R.id.industryDetail);
        contentDetail = (TextView) findViewById(R.id.contentDetail);
        longTime = (TextView) findViewById(R.id.longTime);
        praise1 = (TextView) findViewById(R.id.praise1);
        praise = (TextView) findViewById(R.id.praise);
        comments1 = (TextView) findViewById(R.id.comments1);
        praiseListLayout = (RelativeLayout) findViewById(R.id.praiseListLayout);
        comments8Layout = (RelativeLayout) findViewById(R.id.comments8Layout);
        list = (ListView) findViewById(R.id.comments8);
        picture_left = (ImageView) findViewById(R.id.picture_left);
        picture_center = (ImageView) findViewById(R.id.picture_center);
        picture_right = (ImageView) findViewById(R.id.picture_right);
        supplydamnd_image = (ImageView) findViewById(R.id.supplydamnd_image);
        labView = (GridView) findViewById(R.id.labView);
    }

    private void initData() {
        // Must run before list.setAdapter below, which would otherwise receive a null adapter.
        setAdapter();

        title.setText("详情");
        back.setOnClickListener(this);
        praise.setOnClickListener(this);
        comments1.setOnClickListener(this);
        contactIcon.setOnClickListener(this);
        picture_left.setOnClickListener(this);
        picture_center.setOnClickListener(this);
        picture_right.setOnClickListener(this);

        list.setAdapter(adapter);
        // Tapping a comment replies to its author. If that author is the current user, only a
        // toast is shown; otherwise the comment screen opens with the tapped comment's parent id
        // and its author as the target user.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Constants.userInfo.getUserId().equals(models.get(position).getSupplyDemandCommentFromUserId())) {
                    Toast.makeText(mContext, "不可以回复自己哦!", 1000).show();
                } else {
                    Intent oIntent = new Intent(mContext, DiscoverySupplyDemandCommentsActivity.class);
                    oIntent.putExtra("supplyDemandParentCommentId", models.get(position).getSupplyDemandParentCommentId());
                    oIntent.putExtra("supplyDemandId", mSupplyDemandId);
                    oIntent.putExtra("supplyDemandCommentFromUserId", Constants.userInfo.getUserId());
                    oIntent.putExtra("supplyDemandCommentToUserId", models.get(position).getSupplyDemandCommentFromUserId());
                    startActivity(oIntent);
                }
            }
        });
    }


    private void setAdapter() {
        // Draws one comment line. With no target user it reads "from:content"; with one, the
        // target is put in as well, so from "A", to "B" and content "hi" give "A回复B:hi".
        adapter = new CommonAdapter<DiscoverySupplyCommentsModel>(mContext, models, R.layout.discovery_supplydemand_comments_item) {
            @Override
            public void convert(ViewHolder holder, DiscoverySupplyCommentsModel t) {
                if (t.getSupplyDemandCommentToUserName().isEmpty()) {
                    holder.setText(R.id.supplydemand_comments_title, t.getSupplyDemandCommentFromUserName() + ":" + t.getSupplyDemandCommentContent());
                } else {
                    holder.setText(R.id.supplydemand_comments_title, t.getSupplyDemandCommentFromUserName() + "回复" + t.getSupplyDemandCommentToUserName() + ":" + t.getSupplyDemandCommentContent());
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Each case matches one view that initData registered with this listener.
        switch (v.getId()) {
            // Each picture case turns the matching picarray entry into a full URL and opens
            // ShowPhotoImg with it. With picPath "a.jpg,b.jpg" the length is 2, so tapping the
            // right picture does nothing.
            case R.id.picture_left:
                if (picarray.length > 0) {
                    String leftUrl = StringUtil.getFullUrl(picarray[0]);
                    Intent leftIntent = new Intent(context, ShowPhotoImg.class);
                    leftIntent.putExtra("imgUrl", leftUrl);
                    context.startActivity(leftIntent);
                }
                break;
            case R.id.picture_center:
                if (picarray.length > 1) {
                    String centerUrl = StringUtil.getFullUrl(picarray[1]);
                    Intent centerIntent = new Intent(context, ShowPhotoImg.class);
                    centerIntent.putExtra("imgUrl", centerUrl);
                    context.startActivity(centerIntent);
                }
                break;
            case R.id.picture_right:
                if (picarray.length > 2) {
                    String rightUrl = StringUtil.getFullUrl(picarray[2]);
                    Intent rightIntent = new Intent(context, ShowPhotoImg.class);
                    rightIntent.putExtra("imgUrl", rightUrl);
                    context.startActivity(rightIntent);
                }
                break;
            // Writing a new top-level comment sends "0" as both the parent comment id and the
            // target user, unlike the reply path from a list item, which sends real ids.
            case R.id.comments1:
                Intent oIntent = new Intent(mContext, DiscoverySupplyDemandCommentsActivity.class);
                oIntent.putExtra("supplyDemandParentCommentId", "0");
                oIntent.putExtra("supplyDemandId", mSupplyDemandId);
                oIntent.putExtra("supplyDemandCommentFromUserId", Constants.userInfo.getUserId());
                oIntent.putExtra("supplyDemandCommentToUserId", "0");
                startActivity(oIntent);
                break;
            case R.id.praise:
                if (supplyDemandDetailModel == null) {
                    break;
                }
                String praiseStr = "";
                for (int i = 0; i < supplyDemandDetailModel.getPraiseModels().size(); i++) {
                    if (i == 0) {
                        praiseStr = supplyDemandDetailModel.getPraiseModels().get(i).getTrueName();
                    } else {
                        praiseStr += "," + supplyDemandDetailModel.getPraiseModels().get(i).getTrueName();
                    }
                }

                // The isPraise flag from the last load decides which request is sent; the same
                // flag sets the button text in the detail task.
                if (supplyDemandDetailModel.getIsPraise().equals("1")) {
                    new cancelPraiseTask().execute();
                } else {
                    new addPraiseTask().execute();
                }
                break;
            case R.id.contactIcon:
                if (supplyDemandDetailModel == null) {
                    break;
                }
                // The number is read again from the latest model. A null or empty number only
                // shows a toast; otherwise ACTION_DIAL opens the dialer with the number filled in
                // and places no call.
                UserPhone = supplyDemandDetailModel.getUserPhone();
                Log.e("tttt", "~~~~~~~~~~~~~~~UserPhone=" + UserPhone);
                if (UserPhone == null || UserPhone.equals("")) {
                    Toast.makeText(context, "对方没有上传电话号码哦!", 1000).show();
                } else {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + UserPhone));
                    context.startActivity(dialIntent);

                }
                break;
            case R.id.back_img:
                finish();
                break;
        }
    }

    //取消赞
    class cancelPraiseTask extends AsyncTask<Void, Void, BaseNetResponse> {

        /**
         * Any exception is printed and turns into a null response.
         */
        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse response = null;
            try {
                DiscoverySupplyDemandManager manager = new DiscoverySupplyDemandManager();
                response = manager.cancelPraise(mSupplyDemandId, "4");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * A null response does nothing after the dialog closes. A failed response shows the
         * server's cause, and success reloads the detail so the button text and praise list
         * change.
         */
        @Override
        protected void onPostExecute(BaseNetResponse result) {
            closeProgressDialog();
            if (result != null) {
                if (result.isSuccess()) {
                    new GetSupplyDemandDetailTask().execute();
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            }
            super.onPostExecute(result);
        }

    }

    //点赞
    class addPraiseTask extends AsyncTask<Void, Void, BaseNetResponse> {

        /**
         * Same as the cancel task, but it calls addPraise with the same arguments.
         */
        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse response = null;
            try {
                DiscoverySupplyDemandManager manager = new DiscoverySupplyDemandManager();
                response = manager.addPraise(mSupplyDemandId, "4");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Same handling as the cancel task: reload on success, show the server's cause on failure.
         */
        @Override
        protected void onPostExecute(BaseNetResponse result) {
            closeProgressDialog();
            if (result != null) {
                if (result.isSuccess()) {
                    new GetSupplyDemandDetailTask().execute();
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            }
            super.onPostExecute(result);
        }

    }

    //数据
    class GetSupplyDemandDetailTask extends AsyncTask<Void, Void, BaseNetResponse> {
        /**
         * Fetches the full post; an exception becomes a null response, which onPostExecute reports
         * with a generic toast.
         */
        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse response = null;
            try {
                DiscoverySupplyDemandManager manager = new DiscoverySupplyDemandManager();
                response = manager.getsupplyDemandDetail(mSupplyDemandId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Fills the whole screen from one response. The later click handlers depend on the fields
         * it sets here: supplyDemandDetailModel, picarray and UserPhone.
         */
        @Override
        protected void onPostExecute(BaseNetResponse result) {
            closeProgressDialog();
            if (result != null) {
                if (result.isSuccess()) {

                    /*
                        1.发布者的头像
                        2.标题：供需标题
                        3.长相随：isLong的值
                        4.行业标签：industryName的名字
                        5.json产品的图片:picPath
                        6.供需标签：supplyDemandType的类型
                        7.发布者的名字
                        8.发布的时间
                        9.供需的内容
                    */
                    //名字 发布时间，供需内容，图片地址
                    supplyDemandDetailModel = (DiscoverySupplyDemandDetailModel) result.getCommobj();
                    // A null picture url keeps the default head background; a non-empty one is
                    // loaded over it further down.
                    if (supplyDemandDetailModel.getUserPic() == null) {
                        headIcon.setBackgroundResource(R.drawable.tx);
                    }
                    // 设置长相随的显示状态
                    if (supplyDemandDetailModel.getIsLong().equals("1")) {
                        // Only the value "1" shows this view; any other value hides it.
                        longTime.setVisibility(View.VISIBLE);
                    } else {
                        longTime.setVisibility(View.GONE);
                    }

                    if (StringUtil.isNotEmpty(supplyDemandDetailModel.getUserPic())) {
                        String furi = StringUtil.getFullUrl(supplyDemandDetailModel.getUserPic());
                        Log.e("wuyb", "furi = " + furi);
                        mBitmapUtils.display(headIcon, furi);
                    }
                    // 设置供求的种类
                    if (supplyDemandDetailModel.getSupplyDemandType().equals("1")) {
                        // "1" picks one badge, and any other value, including "2", picks the
                        // other.
                        supplydamnd_image.setBackgroundResource(R.drawable.gong);
                    } else {
                        supplydamnd_image.setBackgroundResource(R.drawable.xu);
                    }

                    //循环遍历图片 三张
                    String pic = supplyDemandDetailModel.getPicPath();
                    // Java's split keeps empty entries in the middle and drops trailing ones, so
                    // "a.jpg,,c.jpg" gives three entries and the empty middle one is skipped. The
                    // first non-empty picture makes all three views visible, and entries past
                    // index 2 are ignored.
                    picarray = pic.split(",");
                    for (int i = 0; i < picarray.length; i++) {
                        if (StringUtil.isNotEmpty(picarray[i])) {
                            String furi = StringUtil.getFullUrl(picarray[i]);
                            if (i == 0) {
                                Log.e("wuyb", "furi0 = " + furi);
                                picture_left.setVisibility(View.VISIBLE);
                                picture_center.setVisibility(View.VISIBLE);
                                picture_right.setVisibility(View.VISIBLE);
                                mBitmapUtils.display(picture_left, furi);
                            } else if (i == 1) {
                                Log.e("wuyb", "furi1 = " + furi);
                                picture_center.setVisibility(View.VISIBLE);
                                mBitmapUtils.display(picture_center, furi);
                            } else if (i == 2) {
                                Log.e("wuyb", "furi2 = " + furi);
                                picture_right.setVisibility(View.VISIBLE);
                                mBitmapUtils.display(picture_right, furi);
                            }
                        }
                    }
                    if (StringUtil.isEmpty(supplyDemandDetailModel.getPositionName())) {
                        nickName.setText(supplyDemandDetailModel.getCreateUserName());
                    } else {
                        nickName.setText(supplyDemandDetailModel.getCreateUserName());
                    }
                    nickTime.setText(supplyDemandDetailModel.getSupplyDemandCreateDate());
                    titalDetail.setText(supplyDemandDetailModel.getSupplyDemandTitle());
                    industryDetail.setText(supplyDemandDetailModel.getIndustryName());


                    // Each comma-separated industry becomes one grid cell, so "A,B" gives two
                    // labels. A new adapter is set on every load.
                    String item[] = supplyDemandDetailModel.getIndustryName().split(",");
                    labModels.clear();
                    for (int i = 0; i < item.length; i++) {
                        labModels.add(item[i]);
                    }
                    labAdapter = new CommonAdapter<String>(mContext, labModels, R.layout.item_needlab) {
                        @Override
                        public void convert(ViewHolder holder, String t) {
                            holder.setText(R.id.labName, t);
                        }
                    };
                    labView.setAdapter(labAdapter);

                    contentDetail.setText(supplyDemandDetailModel.getSupplyDemandContent());
                    // Cached here as well, though the contact click reads the number from the
                    // model again.
                    UserPhone = supplyDemandDetailModel.getUserPhone();
                    // Joins the names of the users who liked the post with commas, so X and Y give
                    // "X,Y". With no names the string stays empty and the praise row is hidden.
                    String praiseStr = "";
                    for (int i = 0; i < supplyDemandDetailModel.getPraiseModels().size(); i++) {
                        if (i == 0) {
                            praiseStr = supplyDemandDetailModel.getPraiseModels().get(i).getTrueName();
                        } else {
                            praiseStr += "," + supplyDemandDetailModel.getPraiseModels().get(i).getTrueName();
                        }
                    }
                    if (praiseStr.isEmpty()) {
                        praiseListLayout.setVisibility(View.GONE);
                    } else {
                        praiseListLayout.setVisibility(View.VISIBLE);
                        praise1.setText(praiseStr);
                        if (praiseStr.contains(Constants.userInfo.getTruename())) {


                        }

                    }

                    // This joined text only decides whether the comment section is shown; the rows
                    // themselves come from models.
                    String commentsStr = "";
                    for (int i = 0; i < supplyDemandDetailModel.getCommentsModels().size(); i++) {
                        if (i == 0) {
                            commentsStr = supplyDemandDetailModel.getCommentsModels().get(i).getSupplyDemandCommentContent();
                        } else {
                            commentsStr += "," + supplyDemandDetailModel.getCommentsModels().get(i).getSupplyDemandCommentContent();
                        }
                    }
                    //设置点赞
                    if (supplyDemandDetailModel.getIsPraise().equals("1")) {
                        // The label follows isPraise, the same flag the click handler uses to
                        // choose between cancel and add.
                        praise.setText("取消赞");
                    } else {
                        praise.setText("赞");
                    }
                    if (commentsStr.isEmpty()) {
                        comments8Layout.setVisibility(View.GONE);
                    } else {
                        comments8Layout.setVisibility(View.VISIBLE);
                        // Refilled in place, not replaced, because the adapter holds this same
                        // list; notifyDataSetChanged then redraws the rows.
                        models.clear();
                        models.addAll(supplyDemandDetailModel.getCommentsModels());
                        if (models.size() > 0) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // The server answered but reported a failure, so its cause is shown.
                    ToastUtils.show(mContext, result.getCause());
                }
            } else {
                // A null response means the request threw or returned nothing.
                ToastUtils.show(mContext, "加载失败");
            }
            super.onPostExecute(result);
        }

    }
}
