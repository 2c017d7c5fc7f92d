/*
 * Shows a paged news list in a pull-to-refresh list and opens a detail screen when an item is
 * tapped. Pulling from the top reloads page 1 and replaces the items, while pulling from the
 * bottom asks for the next page and appends it. The refresh listener sets the shared fields
 * pageNum and isDown, then starts InformationListTask. That task reads pageNum on a background
 * thread, and its onPostExecute uses isDown to choose between replacing and appending. Items whose
 * isTop value is "1" get their own row layout and view type.
 */
package com.zalmedor.XINSHOW.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.InformationDetailActivity;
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

public class InformationFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Page to request next. It starts at 1, goes up by one for each pull from the bottom, and goes
     * back down when that load fails.
     */
    private int pageNum = 1;
    /**
     * True when the running load should replace the items (first load or pull from the top), false
     * when it should append to them.
     */
    private boolean isDown = true;

    private ImageView back;
    private TextView title;

    private PullToRefreshListView informationList;
    private MultiItemCommonAdapter<InformationModel> multiItemCommonAdapter;
    private PullToRefreshBase.Mode CurrentMode;
    /**
     * Backing list handed to the adapter. It is changed in place, so the adapter and onItemClick
     * always see the same items.
     */
    private List<InformationModel> informationModels = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.informationfragment, container, false);
        back = (ImageView) view.findViewById(R.id.back_img);
        title = (TextView) view.findViewById(R.id.title);
        back.setVisibility(View.GONE);
        title.setText("资讯");
        informationList = (PullToRefreshListView) view.findViewById(R.id.list);
        informationList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {


                int mUpdateFlags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;

                String label = DateUtils.formatDateTime(getActivity()
                        .getApplicationContext(), System.currentTimeMillis(),
                        mUpdateFlags);
                CurrentMode = refreshView.getCurrentMode();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Mode is an enum, so compareTo returning 0 means the pull came from the top. Any
                // other mode, which here is a pull from the bottom, moves to the next page.
                if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
                    pageNum = 1;
                    isDown = true;


                } else {
                    pageNum++;
                    isDown = false;

                }
                new InformationListTask().execute();
            }
        });

        MultiItemTypeSupport<InformationModel> multiItemTypeSupport = new MultiItemTypeSupport<InformationModel>() {
            @Override
            public int getViewTypeCount() {
                // Must cover the values returned by getItemViewType below, 0 and 1, because a
                // ListView adapter needs every view type in the range 0 to count minus 1.
                return 2;
            }

            @Override
            public int getLayoutId(int position, InformationModel t) {
                if ("1".equals(t.getIsTop())) {
                    return R.layout.item_topinformation;
                } else {
                    return R.layout.item_information;
                }
            }

            @Override
            public int getItemViewType(int postion, InformationModel t) {
                if ("1".equals(t.getIsTop())) {
                    return 1;
                } else {
                    return 0;
                }
            }
        };

        multiItemCommonAdapter = new MultiItemCommonAdapter<InformationModel>(getActivity(), informationModels, multiItemTypeSupport) {
            @Override
            public void convert(ViewHolder holder, InformationModel t) {

                // The layout picked by getLayoutId decides which fields are filled. Top rows get
                // the picture and subject only, and other rows also get the summary.
                switch (holder.getLayoutId()) {
                    case R.layout.item_information:

                        holder.setImageResourceByUrl(R.id.imageContent, StringUtil.getFullUrl(t.getNoticePic()));

                        holder.setText(R.id.contentHead, t.getSubject());
                        holder.setText(R.id.content, t.getSummary());

                        break;
                    case R.layout.item_topinformation:

                        holder.setImageResourceByUrl(R.id.imageContent, StringUtil.getFullUrl(t.getNoticePic()));
                        holder.setText(R.id.content, t.getSubject());
                        break;
                }

            }
        };

        informationList.setAdapter(multiItemCommonAdapter);
        informationList.setOnItemClickListener(this);
        // First load runs with the initial pageNum of 1 and isDown true, so it fills the empty
        // list.
        new InformationListTask().execute();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list places its header row at position 0, so position - 1 is the
        // index into informationModels.
        startActivity(new Intent(getActivity(), InformationDetailActivity.class).putExtra("noticeUrl", informationModels.get(position - 1).getNoticeUrl()).putExtra("title", "资讯详情"));
    }


    class InformationListTask extends AsyncTask<Void, Void, NetListResponse<InformationModel>> {

        @Override
        protected NetListResponse<InformationModel> doInBackground(Void... params) {
            NetListResponse<InformationModel> informationModels = null;
            try {
                // Any exception is printed and becomes a null result, which onPostExecute reports
                // as a network error. The count "10" here is the same number onPostExecute
                // compares the list size against.
                informationModels = new InformationManager().informationList("2", "10", pageNum + "", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return informationModels;
        }

        @Override
        protected void onPostExecute(NetListResponse<InformationModel> informationModels) {
            if (informationModels != null) {
                if (informationModels.isSuccess()) {
                    List<InformationModel> informationModelList = informationModels.getList();

                    if (isDown) {
                        InformationFragment.this.informationModels.clear();
                    }
                    InformationFragment.this.informationModels.addAll(informationModelList);
                    multiItemCommonAdapter.notifyDataSetChanged();
                    informationList.onRefreshComplete();

                    // The total item count, not the size of the last page, decides whether loading
                    // from the bottom stays on. With 7 items only a pull from the top is allowed;
                    // with 10 or more, both directions are.
                    if (InformationFragment.this.informationModels.size() < 10) {
                        informationList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        informationList.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    // A failed request shows the returned cause and ends the refresh; a page
                    // that was not loaded is not counted.
                    ToastUtils.show(getActivity(), informationModels.getCause());
                }
            } else {
                ToastUtils.show(getActivity(), "网络异常，请稍后重试");
            }
            // Runs for both a null and an unsuccessful response, so the refresh indicator stops in
            // every failure case.
            if (informationModels == null || !informationModels.isSuccess()) {
                informationList.onRefreshComplete();
                if (!isDown) {
                    pageNum--;
                }
            }
            super.onPostExecute(informationModels);
        }
    }
}
