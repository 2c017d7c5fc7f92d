/*
 * Shows a paged list of news items that can be refreshed from the top or extended from the bottom,
 * and opens a detail page for a tapped item. The refresh listener sets pageNum and isDown before
 * starting InformationListTask, which replaces the list for page 1 or appends for later pages and
 * then sets the allowed pull directions from the page size. Items flagged as top use a separate
 * layout through the multi-item adapter.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.MultiItemCommonAdapter;
import com.zalmedor.XINSHOW.adatper.MultiItemTypeSupport;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.InformationModel;
import com.zalmedor.XINSHOW.net.manager.InformationManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    /**
     * Page number requested next; starts at 1 and rises by one for each pull from the end.
     */
    private int pageNum = 1;
    private Mode CurrentMode;
    /**
     * True when the next result replaces the list, false when it is appended.
     */
    private boolean isDown = true;
    private PullToRefreshListView informationList;
    /**
     * Backing list shared with the adapter; it is changed in place so the adapter shows new items
     * after notifyDataSetChanged.
     */
    private List<InformationModel> informationModels =new ArrayList<>();
    private MultiItemCommonAdapter<InformationModel> multiItemCommonAdapter;
    private ImageView back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.informationfragment);
        back = (ImageView) findViewById(R.id.back_img);
        title = (TextView) findViewById(R.id.title);
        title.setText("资讯");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        informationList = (PullToRefreshListView) findViewById(R.id.list);
        informationList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext.getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                CurrentMode = refreshView.getCurrentMode();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull from start resets to page 1 and replaces the list; any other mode is taken
                // as loading the next page.
                if (CurrentMode.compareTo(Mode.PULL_FROM_START)==0) {
                    pageNum = 1;
                    isDown = true;
                } else {
                    pageNum += 1;
                    isDown = false;
                }
                new InformationListTask().execute();
            }
        });
        MultiItemTypeSupport<InformationModel> multiItemTypeSupport = new MultiItemTypeSupport<InformationModel>() {
            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getLayoutId(int postion, InformationModel informationModel) {
                // isTop equal to "1" picks the top layout and view type 1; anything else,
                // including null, uses the normal layout and type 0, matching the count of 2 view
                // types.
                if ("1".equals(informationModel.getIsTop())) {
                    return R.layout.item_topinformation;
                }
                return R.layout.item_information;
            }

            @Override
            public int getItemViewType(int postion, InformationModel informationModel) {
                if ("1".equals(informationModel.getIsTop())) {
                    return 1;
                }
                return 0;
            }
        };
        multiItemCommonAdapter = new MultiItemCommonAdapter<InformationModel>(mContext,informationModels,
                multiItemTypeSupport) {
            @Override
            public void convert(ViewHolder holder, InformationModel informationModel) {
                // Fields are bound by layout: normal rows show subject as heading plus summary;
                // top rows put the subject into the content view and show no summary.
                switch (holder.getLayoutId()) {
                    case R.layout.item_information:
                        holder.setImageResourceByUrl(R.id.imageContent, StringUtil.getFullUrl(informationModel.getNoticePic()));
                        holder.setText(R.id.contentHead,informationModel.getSubject());
                        holder.setText(R.id.content,informationModel.getSummary());
                        break;
                    case R.layout.item_topinformation:
                        holder.setImageResourceByUrl(R.id.imageContent, StringUtil.getFullUrl(informationModel.getNoticePic()));
                        holder.setText(R.id.content,informationModel.getSubject());
                        break;
                    default:
                        break;
                }
            }
        };
        informationList.setAdapter(multiItemCommonAdapter);
        informationList.setOnItemClickListener(this);
        // The first load runs with pageNum 1 and isDown true, filling the list without a pull.
        new InformationListTask().execute();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted by one because the pull-to-refresh list puts a header row before
        // the data, so position 1 is the first item.
        startActivity(new Intent(mContext, InformationDetailActivity.class).
                putExtra("noticeUrl", informationModels.get(position - 1).getNoticeUrl()).
                putExtra("title", "资讯详情"));
    }

    //资讯列表
    class InformationListTask extends AsyncTask<Void, Void, NetListResponse<InformationModel>> {
        @Override
        protected NetListResponse<InformationModel> doInBackground(Void... params) {
            NetListResponse<InformationModel> json = null;
            try {
                // Requests page pageNum as a string; the "10" here matches the size check in
                // onPostExecute that decides whether more pages may exist.
                json = new InformationManager().informationList("2", "10",
                        pageNum + "", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(NetListResponse<InformationModel> result) {
            if (result != null) {
                if (result.isSuccess()) {
                    List<InformationModel> informations = result.getList();
                    if (isDown) {
                        informationModels.clear();
                    }
                    informationModels.addAll(informations);
                    multiItemCommonAdapter.notifyDataSetChanged();
                    // Fewer than 10 items marks the last page, so pulling from the end is turned
                    // off; e.g. 7 items leave only pull-from-start, while 10 enable both
                    // directions.
                    if (informations.size() < 10) {
                        informationList.setMode(Mode.PULL_FROM_START);
                    } else {
                        informationList.setMode(Mode.BOTH);
                    }
                } else {
                    ToastUtils.show( mContext,result.getCause());
                }
            } else {
                // A null result means the request failed; when loading more, the page counter
                // steps back so the next pull asks for the same page again.
                if (!isDown) {
                    pageNum -= 1;
                }
                ToastUtils.show(mContext, "网络异常，请稍后重试");
            }
            // Called in every case so the refresh indicator stops.
            informationList.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
