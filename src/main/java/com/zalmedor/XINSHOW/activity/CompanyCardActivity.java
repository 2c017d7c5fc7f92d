/*
 * Shows the enterprise card for the user id in the "userId" intent extra, and lets the card's
 * owner edit and save it. If that id matches the signed-in user, the save button is shown and the
 * fields stay editable. Otherwise every field is disabled, set to a single space, and save is
 * hidden. In both cases geEnterpriseCardDetailTask fills the fields and stores cardId. Save packs
 * cardId and the field texts into a map, serializes it to dataInfo, then runs
 * setEnterpriseCardTask. cardId stays null until the detail load succeeds.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class CompanyCardActivity extends BaseActivity implements View.OnClickListener{
    private TextView title;
    private TextView sure;
    private ImageView back;
    private EditText putCompany;
    private EditText putContacts;
    private EditText putContactsPhone;
    private EditText putEmail;
    private EditText putAddress;
    private EditText putWeb;
    private EditText putWxgzh;
    private EditText putProfile;
    /**
     * JSON body built on the main thread in onClick before setEnterpriseCardTask starts, then read
     * by that task in the background.
     */
    private String dataInfo;
    /**
     * Filled only by a successful detail response and sent back unchanged in the save request.
     */
    private String cardId;//enterpriseCardId

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.companycardactivity);
        initView();
        initData();
    }

    private void initView(){
        title = (TextView)findViewById(R.id.title);
        sure = (TextView)findViewById(R.id.detils);
        back = (ImageView)findViewById(R.id.back_img);
        putCompany = (EditText)findViewById(R.id.putCompany);
        putContacts = (EditText)findViewById(R.id.putContacts);
        putContactsPhone = (EditText)findViewById(R.id.putContactsPhone);
        putEmail = (EditText)findViewById(R.id.putEmail);
        putAddress = (EditText)findViewById(R.id.putAddress);
        putWeb = (EditText)findViewById(R.id.putWeb);
        putWxgzh = (EditText)findViewById(R.id.putWxgzh);
        putProfile = (EditText)findViewById(R.id.putProfile);

    }
    private void initData(){
        title.setText("企业名片");
        sure.setText("保存");
        back.setOnClickListener(this);
        sure.setOnClickListener(this);
        // Ownership check: only the signed-in user's own card gets the save button.
        if (getIntent().getStringExtra("userId").equals(Constants.userInfo.getUserId())){
            sure.setVisibility(View.VISIBLE);
        }else{
            putCompany.setEnabled(false);
            putContacts.setEnabled(false);
            putContactsPhone.setEnabled(false);
            putWeb.setEnabled(false);
            putEmail.setEnabled(false);
            putWxgzh.setEnabled(false);
            putAddress.setEnabled(false);
            putProfile.setEnabled(false);
            // For another user's card, each field starts as a single space and is overwritten when
            // the detail arrives.
            putWxgzh.setText(" ");
            putWeb.setText(" ");
            putContactsPhone.setText(" ");
            putContacts.setText(" ");
            putEmail.setText(" ");
            putCompany.setText(" ");
            putAddress.setText(" ");
            putProfile.setText(" ");
            sure.setVisibility(View.GONE);
        }
        // Runs for owners and viewers alike, so both see the stored card.
        new geEnterpriseCardDetailTask().execute();
    }

    @Override
    public void onClick(View v) {
        // Both the back arrow and save are routed here through this class's single click listener.
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.detils:
                // Keys are the server field names, each paired with the EditText that shows that
                // field.
                Map<String,Object> map = new HashMap<String,Object>();
                map.put("cardId", cardId);
                map.put("entName",putCompany.getText().toString());
                map.put("entUser",putContacts.getText().toString());
                map.put("entPhone",putContactsPhone.getText().toString());
                map.put("entEmail",putEmail.getText().toString());
                map.put("entAddress",putAddress.getText().toString());
                map.put("entSite",putWeb.getText().toString());
                map.put("entWechat",putWxgzh.getText().toString());
                map.put("entInfo",putProfile.getText().toString());
                // Snapshot of the form at tap time; later edits are not included in this request.
                dataInfo = JSONUtil.mapToJson(map);
                new setEnterpriseCardTask().execute();
                break;
        }
    }

    /**
     * 获取企业名片详情
     */
    class geEnterpriseCardDetailTask extends AsyncTask<Void, Void, BaseNetResponse> {
        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse result = null;
            try {
                result = new UserInfoManager().getEnterpriseCardDetail(getIntent().getStringExtra("userId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            if (result != null) {
                if (result.isSuccess()) {
                    // The success payload is cast to UserInfo, so the response must carry a
                    // UserInfo here.
                    UserInfo userInfo = (UserInfo)result.getCommobj();
                    putWxgzh.setText(userInfo.getEntWechat());
                    putWeb.setText(userInfo.getEntSite());
                    putContactsPhone.setText(userInfo.getEntPhone());
                    putContacts.setText(userInfo.getEntUser());
                    putEmail.setText(userInfo.getEntEmail());
                    putCompany.setText(userInfo.getEntName());
                    putAddress.setText(userInfo.getEntAddress());
                    putProfile.setText(userInfo.getEntInfo());
                    // Kept so a later save updates this card.
                    cardId = userInfo.getCardId();
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            } else {
                ToastUtils.show(mContext, "获取企业名片详情失败");
                // Only a null result hides save; a failed-but-answered request shows its cause and
                // leaves save visible.
                sure.setVisibility(View.GONE);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 修改企业名片信息
     */
    class setEnterpriseCardTask extends AsyncTask<Void, Void, BaseNetResponse> {
        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse result = null;
            try {
                result = new UserInfoManager().setEnterpriseCard(dataInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            closeProgressDialog();
            if (result != null) {
                if (result.isSuccess()) {
                    ToastUtils.show(mContext, "信息修改成功");
                    // The page closes only on success. A server failure shows its cause, and a
                    // null result shows nothing.
                    finish();
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            }
            super.onPostExecute(result);
        }
    }
}
