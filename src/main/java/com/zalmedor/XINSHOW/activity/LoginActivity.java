/*
 * Signs the user in with a phone number and password, both prefilled from the "main" shared
 * preferences. A successful LoginTask downloads the user's database file to the app's database
 * path with xUtils. Whether or not that download succeeds, LoginHx then signs in to the Hyphenate
 * chat server through EMClient. The account, password and first-logon flag are written back to the
 * preferences only after chat sign-in succeeds, and either chat outcome opens MainActivity and
 * finishes this screen. The progress dialog opened on the login tap stays up through the download
 * and closes when LoginTask fails or when LoginHx starts.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.db.DbHelper;
import com.zalmedor.XINSHOW.utils.FileUtil;
import com.lidroid.xutils.HttpUtils;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.net.manager.LoginManager;
import com.zalmedor.XINSHOW.net.model.LoginResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phone,pwd;
    private Button login;
    private TextView register,forgetPwd;
    public static final String SHARED_MAIN_XML = "main.xml";
    /**
     * Name of the preferences file; it is also used as the log tag for chat sign-in.
     */
    public static final String SHARED_MAIN = "main";
    private SharedPreferences mShared ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginactivity);
        initView();
        initData();
    }
    private void initView() {
        mShared = getSharedPreferences(SHARED_MAIN, Context.MODE_PRIVATE);
        phone = (EditText) findViewById(R.id.phone);
        pwd = (EditText) findViewById(R.id.pwd);
        login = (Button) findViewById(R.id.login);
        register = (TextView) findViewById(R.id.register);
        forgetPwd = (TextView) findViewById(R.id.forgetPwd);
    }

    private void initData() {
        // The fields are filled from values saved after the last successful chat sign-in, or left
        // empty if none were saved.
        phone.setText(mShared.getString("userAccount", ""));
        pwd.setText(mShared.getString("userPwd", ""));
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // The phone number is checked untrimmed, while the password is checked after
                // trimming, so a password made only of spaces is rejected.
                if (StringUtil.isEmpty(phone.getText().toString())) {
                    ToastUtils.show(mContext, "手机号码不能为空");
                } else if (StringUtil.isEmpty(pwd.getText().toString().trim())) {
                    ToastUtils.show(mContext, "密码不能为空");
                } else {
                    // The dialog stays open until LoginTask fails or LoginHx closes it.
                    showProgressDialog("正在登录...", mContext, null, false);
                    new LoginTask().execute();
                }
                break;
            case R.id.register:
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            case R.id.forgetPwd:
                startActivity(new Intent(mContext, ForgetPwdActivity.class));
                break;
            default:
                break;
        }
    }
    class LoginTask extends AsyncTask<Void, Void, LoginResponse> {
        @Override
        protected LoginResponse doInBackground(Void... params) {
            LoginResponse response = null;
            try {
                // Sends the texts as typed, without trimming. An exception is printed and leaves
                // null, which is reported below as a network failure.
                response = new LoginManager().Login(phone.getText().toString(),
                        pwd.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(LoginResponse result) {
            if (result != null) {
                if (result.isSuccess()) {
                    // The database URL comes from Constants.userInfo and the file is written
                    // straight to the path of DbHelper.DB_NAME. The two false flags turn off
                    // resuming and automatic renaming, so the file keeps that exact path.
                    String dbPath = getDatabasePath(DbHelper.DB_NAME).getPath();
                    FileUtil.isHasFile(dbPath);
                    new HttpUtils().download(StringUtil.getFullUrl(Constants.userInfo.getDbUrl()), dbPath, false, false, new AsyncDBHttpResponseCallback());
                } else {
                    closeProgressDialog();
                    ToastUtils.show(mContext, result.getCause());
                }
            } else {
                closeProgressDialog();
                ToastUtils.show(mContext, "登录失败，请检查网络");
            }
            super.onPostExecute(result);
        }

    }
    // 登陆环信
    private void LoginHx(){
        // Closes the dialog left open since the login tap; the chat sign-in that follows runs
        // without a dialog.
        closeProgressDialog();
        EMClient.getInstance().login(Constants.userInfo.getUserAccount(), Constants.userInfo.getHxuserpasswd(),new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // Groups and conversations are loaded before MainActivity starts.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                SharedPreferences.Editor editor = mShared.edit();
                // The saved account and password are trimmed, and FIRST_LOGON is set to false.
                // commit writes them synchronously before the screen closes.
                editor.putString("userAccount", phone.getText().toString().trim());
                editor.putString("userPwd", pwd.getText().toString().trim());
                editor.putBoolean(Constants.FIRST_LOGON, false);
                editor.commit();
                Intent intent =new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
                Log.d(SHARED_MAIN, "登录聊天服务器成功！");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                Log.d(SHARED_MAIN, "登录聊天服务器失败！");
                // A failed chat sign-in still enters MainActivity but leaves the saved account and
                // password as they were.
                Intent intent =new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Download success and failure both continue to the chat sign-in, so a failed database
     * download does not stop the login.
     */
    private class AsyncDBHttpResponseCallback extends RequestCallBack<File> {

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            LoginHx();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            LoginHx();
        }

    }
}
