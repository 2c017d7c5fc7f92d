/*
 * Shows system messages in a list that is loaded once when the activity is created, through
 * MessageManager.activismList with fixed "0" arguments. activismListTask copies the returned rows
 * into models, hands that list to MessageBaseadapter and toggles the nothing view. No refresh
 * listener is set here, so pulling the list does not reload it. The back button notifies the
 * static PersonCenterFragment and MainActivity instances, when present, before closing.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.MessageBaseadapter;
import com.zalmedor.XINSHOW.fragment.PersonCenterFragment;
import com.zalmedor.XINSHOW.model.MessageModel;
import com.zalmedor.XINSHOW.net.manager.MessageManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面
 *
 */
public class MessageCenterActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate.
     */
    private Context context;
    private PullToRefreshListView listView;
    private MessageBaseadapter messageBaseadapter;
    private PullToRefreshBase.Mode CurrentMode;
    private int pageNum = 1;
    private boolean isDown = true;
    private ImageView back;
    private TextView title,nothing;
    private List<MessageModel> models = new ArrayList<MessageModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagecenteractivity);
        context = this;
        back = (ImageView) findViewById(R.id.back_img);
        title = (TextView) findViewById(R.id.title);
        nothing = (TextView) findViewById(R.id.nothing);
        title.setText("系统消息");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each static reference is checked for null, since either may be unset. Each one
                // that is set gets setBack before finish.
                if (PersonCenterFragment.fragement != null) {
                    PersonCenterFragment.fragement.setBack();
                }
                if (MainActivity.mainActivity != null) {
                    MainActivity.mainActivity.setBack();
                }
                finish();
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.list);
        messageBaseadapter = new MessageBaseadapter(this);
        listView.setAdapter(messageBaseadapter);
        new activismListTask().execute();
    }

    class activismListTask extends
            AsyncTask<Void, Void, NetListResponse<MessageModel>> {
        @Override
        protected NetListResponse<MessageModel> doInBackground(Void... params) {
            NetListResponse<MessageModel> response = null;
            try {
                // Any exception is printed and leaves null, in which case onPostExecute changes
                // nothing and shows no message.
                response = new MessageManager().activismList("0","0","0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
        @Override
        protected void onPostExecute(NetListResponse<MessageModel> result) {
            if (result != null) {
                if (result.isSuccess()) {
                    // This local list shadows the field, so the field is reached through
                    // MessageCenterActivity.this. The field is cleared and refilled rather than
                    // replaced, and the adapter is given that field list.
                    List<MessageModel> models = result.getList();
                    MessageCenterActivity.this.models.clear();
                    MessageCenterActivity.this.models.addAll(models);
                    if (messageBaseadapter != null) {
                        messageBaseadapter.setData(MessageCenterActivity.this.models);
                        messageBaseadapter.notifyDataSetChanged();
                    }
                    if (models.size() > 0) {
                        nothing.setVisibility(View.GONE);
                    } else {
                        // An empty reply shows the nothing view. An unsuccessful reply does the
                        // same below, while the list keeps its previous rows.
                        nothing.setVisibility(View.VISIBLE);
                    }
                } else {
                    nothing.setVisibility(View.VISIBLE);
                }
            }
            super.onPostExecute(result);
        }

    }
}
