/*
 * Shows one contact's profile and lets the user edit the remark, open the QR code, personal card
 * or company card screens, start a chat, send a contact request or delete the contact. On creation
 * and on each resume, a background task fetches the profile for the "userAccount" intent extra. It
 * fills userId, QRcode and userAccount, which the click handlers later pass on or use. A second
 * task loads the chat-server contact list into friends, and the profile task checks the fetched
 * account against that list to decide between the add button and the chat and delete buttons.
 * Deletion goes through the app server first, then the chat server, then the local database and
 * the conversation.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.db.DBManager;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.zalmedor.XINSHOW.utils.UserUtils;
import com.zalmedor.XINSHOW.widget.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友详细资料
 */

public class FriendDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private ImageView head_bg;
    private ImageView headIcon;
    private TextView title;
    private TextView name;
    private TextView score;
    private TextView remark;
    private RelativeLayout remarkLayout;
    private RelativeLayout QRcodeLayout;
    private RelativeLayout TaskLayout;
    private RelativeLayout personCardLayout;
    private RelativeLayout companyCardLayout;
    private Button sendMessage;//发送消息按钮
    private Button delete;//删除按钮
    private Button add;//添加按钮
    /**
     * options draws the head icon round through CircleBitmapDisplayer, and options2 draws the same
     * picture unshaped for the header background; both fall back to the headcircle drawable while
     * loading, on failure and for an empty URI.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions options2;
    /**
     * Set only when the profile task succeeds, so it is null until then and the QR screen would
     * receive null if opened earlier.
     */
    private String QRcode;//二维码
    /**
     * Replaced by the chat server's contact list on success; if that fetch fails it keeps its
     * previous contents, which start out empty.
     */
    private List<String> friends = new ArrayList<>();
    private boolean isFriend = false;//是否为好友
    /**
     * userId and userAccount come from the server profile, not the intent, and stay null until the
     * profile task succeeds.
     */
    private String userId;
    private String userAccount;
    private ImageLoader imageLoader=ImageLoader.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frienddetailactivity);
        // The task is queued before the views are looked up. This works because onPostExecute runs
        // on the main thread only after onCreate has returned, and by then initView has assigned
        // the fields.
        new getUserInfoDetailTask().execute();
        initView();
        initData();
    }
    /**
     * Must run before initData, which attaches listeners to the fields assigned here.
     */
    private void initView(){
        //圆形图片设置
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .showImageOnFail(R.drawable.headcircle)
                .showImageOnLoading(R.drawable.headcircle)
                .showImageForEmptyUri(R.drawable.headcircle)
                .delayBeforeLoading(100).build();
        options2 = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.headcircle)
                .showImageOnLoading(R.drawable.headcircle)
                .showImageForEmptyUri(R.drawable.headcircle)
                .cacheOnDisk(true)
                .delayBeforeLoading(100).build();
        back = (ImageView) findViewById(R.id.back_img);
        head_bg = (ImageView) findViewById(R.id.head_bg);
        headIcon = (ImageView) findViewById(R.id.headIcon);
        title = (TextView) findViewById(R.id.title);
        name = (TextView) findViewById(R.id.name);
        score = (TextView) findViewById(R.id.score);
        remark = (TextView) findViewById(R.id.remark);
        remarkLayout = (RelativeLayout) findViewById(R.id.remarkLayout);
        QRcodeLayout = (RelativeLayout) findViewById(R.id.QRcodeLayout);
        TaskLayout = (RelativeLayout) findViewById(R.id.TaskLayout);
        personCardLayout = (RelativeLayout) findViewById(R.id.personCardLayout);
        companyCardLayout = (RelativeLayout) findViewById(R.id.companyCardLayout);
        sendMessage = (Button) findViewById(R.id.sendMessage);
        delete = (Button) findViewById(R.id.delete);
        add = (Button) findViewById(R.id.add);
    }

    private void initData() {
        title.setText("详细资料");
        back.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        QRcodeLayout.setOnClickListener(this);
        personCardLayout.setOnClickListener(this);
        companyCardLayout.setOnClickListener(this);
        TaskLayout.setOnClickListener(this);
        sendMessage.setOnClickListener(this);
        delete.setOnClickListener(this);
        add.setOnClickListener(this);
        // Populates friends, which the profile task reads when it decides which buttons to show.
        new getContactlistTask().execute();
    }
    @Override
    protected void onResume() {
        //重新获取用户信息
        new getUserInfoDetailTask().execute();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.remarkLayout://修改备注
                // The editor gets the remark text currently shown, the server-side userId and the
                // account taken from the intent, not the one returned by the server.
                startActivity(new Intent(mContext, EditActivity.class).putExtra("title","修改备注").putExtra("remark",remark.getText().toString()).putExtra("userId",userId).putExtra("userAccount",getIntent().getStringExtra("userAccount")));
                break;
            case R.id.QRcodeLayout://二维码
                startActivity(new Intent(mContext, QRcodeActivity.class).putExtra("title","联系人二维码").putExtra("QRcode",QRcode));
                break;
            case R.id.personCardLayout://个人名片
                startActivity(new Intent(mContext, PersonCardActivity.class).putExtra("userId",userId));
                break;
            case R.id.companyCardLayout://公司简介
                startActivity(new Intent(mContext, CompanyCardActivity.class).putExtra("userId",userId));
                break;
            case R.id.add://添加好友
                // Sends a contact request through the chat SDK with a null reason. On a
                // HyphenateException the stack trace is printed and no toast is shown; only
                // success produces the confirmation toast.
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        try {
                            EMClient.getInstance().contactManager().addContact(userAccount, null);
                            return true;
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                            return false;
                        }
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        if (result) {
                            ToastUtils.show(mContext, "发送请求成功");
                        }
                    }
                }.execute();
                break;
            case R.id.sendMessage://跳转到聊天页面
                intent=new Intent(mContext,ChatActivity.class);
                // ChatActivity receives the account under the key "userId".
                intent.putExtra("userId",getIntent().getStringExtra("userAccount"));
                startActivity(intent);
                break;
            case R.id.delete://删除好友
                //点击删除按钮，弹出一个对话框，进行删除处理
                Dialog dialog = new android.app.AlertDialog.Builder(mContext,android.app.AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle("删除好友")
                        .setMessage("确定删除好友："+name.getText().toString()+"?")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new deleteFriendTask().execute();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消",null)
                        .create();
                dialog.show();
                break;
        }
    }
    //获取所有环信联系人
    class getContactlistTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> usernames= null;
            try {
                usernames = EMClient.getInstance().contactManager().getAllContactsFromServer();
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            return usernames;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            if (result != null) {
                friends=result;
            }
            super.onPostExecute(result);
        }
    }
    //删除好友
    class deleteFriendTask extends AsyncTask<Void, Void, BaseNetResponse> {

        /**
         * True only when both the app-server deletion and the chat-server deletion succeeded. It
         * is written in doInBackground and read in onPostExecute.
         */
        boolean contactDeleted;

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse result=null;
            try {
                // Any exception from either call is caught. If the app server succeeded but the
                // chat call threw, the successful result is still returned with contactDeleted
                // left false.
                result=new UserInfoManager().deleteFriend(userAccount);
                if (result.isSuccess()) {
                    EMClient.getInstance().contactManager().deleteContact(userAccount);//环信服务器删除好友
                    contactDeleted = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            if(result!=null){
                if (result.isSuccess()){
                    ToastUtils.show(mContext,"好友删除成功");
                    // If the chat-server deletion failed, the later steps are skipped and the
                    // screen stays open, even though the server deletion already succeeded and the
                    // toast was shown.
                    if (contactDeleted) {
                        DBManager dbManager = new DBManager(mContext);
                        // The local row is removed using the intent's account, while the
                        // conversation below is removed using the account returned by the server.
                        dbManager.deleteUser( getIntent().getStringExtra("userAccount"));//本地数据库删除联系人
                        EMClient.getInstance().chatManager()
                                .deleteConversation(userAccount, true);//删除和这个用户的会话
                        finish();
                    }

                }else {
                    ToastUtils.show(mContext,result.getCause());
                }
            }
            super.onPostExecute(result);
        }
    }

    //获取用户详细信息
    class getUserInfoDetailTask extends AsyncTask<Void, Void, BaseNetResponse> {

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse result=null;
            try {
                //saoma判断是不是通过扫码进入
                if (StringUtil.isNotEmpty(getIntent().getStringExtra("saoma"))){
                    result=new UserInfoManager().getUserInfoDetail(getIntent().getStringExtra("userAccount"),"3");
                }else {
                    result=new UserInfoManager().getUserInfoDetail(getIntent().getStringExtra("userAccount"),"1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            if(result!=null){
                if (result.isSuccess()){
                    // The payload is cast to UserInfo, so a successful response is expected to
                    // carry one.
                    UserInfo userInfo= (UserInfo) result.getCommobj();
                    userId=userInfo.getUserId();
                    QRcode=userInfo.getUserQr();
                    userAccount=userInfo.getUserAccount();
                    //设置头像
                    ImageAware imageAware = new ImageViewAware(headIcon, false);
                    // The same picture URL is loaded twice: once round into the icon and once
                    // unshaped into the background.
                    imageLoader.displayImage(StringUtil.getFullUrl(userInfo.getUserPic()), imageAware, options);
                    ImageAware imageAware2 = new ImageViewAware(head_bg, false);
                    imageLoader.displayImage(StringUtil.getFullUrl(userInfo.getUserPic()), imageAware2, options2);
                    //设置名称，如果本地有备注显示备注
                    UserInfo mUserInfo=UserUtils.getUserInfo(mContext,getIntent().getStringExtra("userAccount"));
                    if (mUserInfo!=null && StringUtil.isNotEmpty(mUserInfo.getUserAccount())){
                        name.setText(mUserInfo.getUserName());
                        remark.setText(StringUtil.isNotEmpty(mUserInfo.getRemark())?mUserInfo.getRemark():mUserInfo.getUserName());
                    }else {
                        name.setText(userInfo.getUserName());
                        remark.setText(userInfo.getUserName());
                    }
                    score.setText(userInfo.getScore());
                    //遍历环信联系人，判断是否为好友
                    for (int i=0;i<friends.size();i++){
                        if (userInfo.getUserAccount().equals(friends.get(i))){
                            isFriend=true;
                            break;
                        }
                    }
                    //根据是否为好友设置显示按钮
                    if (!isFriend){
                        sendMessage.setVisibility(View.GONE);
                        delete.setVisibility(View.GONE);
                        add.setVisibility(View.VISIBLE);
                    }else {
                        sendMessage.setVisibility(View.VISIBLE);
                        delete.setVisibility(View.VISIBLE);
                        add.setVisibility(View.GONE);
                    }

                }else {
                    ToastUtils.show(mContext,result.getCause());
                }
            }
            super.onPostExecute(result);
        }
    }
}
