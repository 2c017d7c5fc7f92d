/*
 * Shows the start screen, asks the server for version information, and then routes to the welcome
 * page, the login page, or an automatic login that ends in MainActivity. onCreate starts
 * versionTask and also arms a repeating 10-second runnable that sends the user to LoginActivity
 * unless it is removed first; updateLogic, LoginTask and onDestroy remove it. When an update is
 * offered, updateLogic shows a dialog and downloads the APK through AsyncHttpResponseCallback,
 * which checks its signature before installing. Automatic login runs LoginTask, downloads the user
 * database, then logs into the Hyphenate chat server in LoginHx before opening MainActivity.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.db.DbHelper;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.net.manager.LoginManager;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.LoginResponse;
import com.zalmedor.XINSHOW.utils.AppUtil;
import com.zalmedor.XINSHOW.utils.FileUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.zalmedor.XINSHOW.widget.UpdateAppDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;

public class HomePagerActivity extends BaseActivity {
    private Context mContext;
    private String version;
    private String updateType;
    private String updateUrl;
    /**
     * Handler used only for the fallback runnable, so removeCallbacks on it cancels that timer and
     * nothing else.
     */
    private Handler handler = new Handler();
    /**
     * Fallback timer: each run sends the user to the login page through update() and reposts
     * itself 10 seconds later, so it keeps firing until removed.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            update();
            handler.postDelayed(this, 10000);
        }
    };

    public static final String SHARED_MAIN = "main";
    public static final String SHARED_MAIN_XML = "main.xml";

    /**
     * Preferences file named "main" holding the first-launch flag, the saved-login flag and the
     * account and password that LoginTask reads.
     */
    private SharedPreferences mShared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startpager);
        // Stores the JPush registration ID on the shared user object before any request is made.
        Constants.userInfo.setClientid(JPushInterface.getRegistrationID(this));
        mShared = getSharedPreferences(SHARED_MAIN, Context.MODE_PRIVATE);
        mContext = this;
        // Armed before the version check, so if the check returns nothing or is rejected the user
        // still reaches the login page after 10 seconds.
        handler.postDelayed(runnable, 10000);
        new versionTask().execute();
    }

    /**
     * Returns the installed versionName, or null if the package lookup throws.
     */
    public String getVersion() {
        String versionName = null;
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * Fetches version information off the main thread; any exception is printed and becomes a null
     * result, in which case onPostExecute does nothing and the fallback timer decides the next
     * screen.
     */
    class versionTask extends AsyncTask<Void, Void, BaseNetResponse> {
        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse json = null;
            try {
                json = new UserInfoManager().upVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(final BaseNetResponse result) {
            if (result != null) {
                if (result.isSuccess()) {
                    // commstr3 equal to "0" leads to update type "1", whose dialog has a skip
                    // button; any other value leads to type "2", which offers only the update
                    // button. commstr1 is the version compared with the installed one and commstr4
                    // is the download URL.
                    if (result.getCommstr3().equals("0")) {
                        //判断是否是需要强制升级app
                        if (AppUtil.compareVersion(getVersion(), result.getCommstr1()) >= 0) {
                            // FIRST defaults to true when absent: on first launch it is set false
                            // and the welcome page opens; on later launches the login page opens
                            // while FIRST_LOGON is true or absent, otherwise LoginTask logs in
                            // automatically.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (mShared.getBoolean(Constants.FIRST, true)) {
                                        mShared.edit().putBoolean(Constants.FIRST, false).apply();
                                        Intent intent = new Intent(mContext, WelcomeActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        //判断用户是否保存有登录信息，如果有登录信息就直接登录，没有登录信息就登录登录页面
                                        if (mShared.getBoolean(Constants.FIRST_LOGON, true)) {
                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            new LoginTask().execute();
                                        }
                                    }
                                }
                            }, 2000);

                        } else {
                            // The timer is cancelled here so it cannot replace the update dialog
                            // with the login page.
                            handler.removeCallbacks(runnable);
                            updateLogic("1", result.getCommstr4());
                        }
                    } else {
                        if (AppUtil.compareVersion(getVersion(), result.getCommstr1()) >= 0) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (mShared.getBoolean(Constants.FIRST, true)) {
                                        mShared.edit().putBoolean(Constants.FIRST, false).apply();
                                        Intent intent = new Intent(mContext, WelcomeActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        //判断用户是否保存有登录信息，如果有登录信息就直接登录，没有登录信息就登录登录页面
                                        if (mShared.getBoolean(Constants.FIRST_LOGON, true)) {
                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            new LoginTask().execute();
                                        }
                                    }
                                }
                            }, 2000);

                        } else {
                            handler.removeCallbacks(runnable);
                            updateLogic("2", result.getCommstr4());
                        }
                    }
                } else {
                    // A rejected request only shows a toast; the still-running timer then takes
                    // the user to the login page.
                    ToastUtils.show(mContext, result.getCause());
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Stores type and URL in fields so retry() can reopen the same dialog after a failed download.
     * Both dialogs are not cancelable, so the user must press a button to leave them.
     */
    private void updateLogic(final String uptype, final String url) {
        updateType = uptype;
        updateUrl = url;
        TextView message = new TextView(mContext);
        message.setText("请更新系统\n以便我们更好的服务");
        message.setGravity(Gravity.CENTER);
        if (uptype.equals("1")) {
            new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle("版本升级").setView(message)
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The timestamp gives each download attempt its own file name, e.g.
                            // zalmedor_dj_ followed by the current milliseconds and .apk.
                            String filePath = FileUtil.getDirectory(mContext) +
                                    "/zalmedor_dj_" + System.currentTimeMillis() + ".apk";
                            FileUtil.isHasFile(filePath);
                            //下载服务器最新版本APK
                            HttpUtils httpClient = new HttpUtils();
                            // xUtils download with resume off and rename on; progress and the
                            // result arrive in AsyncHttpResponseCallback.
                            httpClient.download(url, filePath, false,
                                    true, new AsyncHttpResponseCallback());
                        }
                    }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // "Not now" continues the same startup routing that runs when no update is
                    // needed.
                    dialog.dismiss();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (mShared.getBoolean(Constants.FIRST, true)) {
                                mShared.edit().putBoolean(Constants.FIRST, false).apply();
                                Intent intent = new Intent(mContext, WelcomeActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                //判断用户是否保存有登录信息，如果有登录信息就直接登录，没有登录信息就登录登录页面
                                if (mShared.getBoolean(Constants.FIRST_LOGON, true)) {
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    new LoginTask().execute();
                                }
                            }
                        }
                    }, 2000);

                }
            }).setCancelable(false).show();
        } else {
            // Type "2" has no negative button, so the only way forward from this dialog is the
            // download.
            new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle("版本升级").setView(message)
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String filePath = FileUtil.getDirectory(mContext) +
                                    "/zalmedor_dj_" + System.currentTimeMillis() + ".apk";
                            FileUtil.isHasFile(filePath);
                            //下载服务器最新版本APK
                            HttpUtils httpClient = new HttpUtils();
                            httpClient.download(url, filePath, false,
                                    true, new AsyncHttpResponseCallback());
                        }
                    }).setCancelable(false).show();
        }
    }

    /**
     * Shows a progress dialog on start, updates it while loading, and on any failure or rejected
     * file reopens the update dialog through retry().
     */
    class AsyncHttpResponseCallback extends RequestCallBack<File> {
        private UpdateAppDialog updateDialog;
        private TextView update_prs;
        private ProgressBar update_progress;


        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            close();
            File filePathFile = responseInfo.result;
            // Only a file that exists and has the same package name and signatures as the
            // installed app is installed; otherwise it is deleted and the dialog is shown again.
            if (null != filePathFile && filePathFile.exists()) {
                if (hasSameSignature(filePathFile)) {
                    //升级更新app后清空保存的相关用户信息，重新登录
                    Constants.userInfo =null;
                    SharedPreferences.Editor editor = mShared.edit();
                    editor.clear();
                    editor.apply();
                    mShared.edit().putBoolean(Constants.FIRST, false).apply();
                    AppUtil.installApp(mContext, filePathFile);//更新app功能
                } else {
                    filePathFile.delete();
                    retry();
                }
            } else {
                retry();
            }

        }


        @Override
        public void onFailure(HttpException error, String msg) {
            close();
            retry();
        }

        /**
         * Reuses updateType and updateUrl saved by updateLogic, so the same dialog type reappears
         * after the toast.
         */
        private void retry() {
            ToastUtils.show(mContext, "更新失败，请重试");
            updateLogic(updateType, updateUrl);
        }

        @Override
        public void onStart() {
            // The dialog is created once per callback instance; close() nulls it after dismissing.
            if (null == updateDialog) {
                updateDialog = new UpdateAppDialog(mContext);
            }//设置缺省图片
            updateDialog.getImg().setImageResource(R.drawable.ic_launcher);
            updateDialog.setCancelable(false);
            update_prs = (TextView) updateDialog.findViewById(R.id.update_view_prs);
            update_progress = (ProgressBar) updateDialog.findViewById(R.id.update_view_progress);
            updateDialog.show();
        }

        /**
         * The field is cleared only when the dialog was showing; a hidden dialog is kept.
         */
        private void close() {
            if (null != updateDialog) {
                if (updateDialog.isShowing()) {
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Example: current 512 of total 2048 gives 0.25, so 25. With total 0 the division
            // gives NaN or infinity; the cast maps NaN to 0 and infinity to Integer.MAX_VALUE,
            // which the range check rejects.
            int ret = (int) (((double) current / total) * 100);
            if (ret < 0 || ret > 100)
                return;
            update_prs.setText("(" + ret + "%)");
            update_progress.setProgress(ret);
        }

    }

    //本地登录
    class LoginTask extends AsyncTask<Void, Void, LoginResponse> {
        @Override
        protected void onPreExecute() {
            // Automatic login owns navigation from here, so the fallback timer is stopped before
            // the request.
            handler.removeCallbacks(runnable);
        }

        @Override
        protected LoginResponse doInBackground(Void... params) {
            LoginResponse loginResponse = null;
            try {
                // Uses the account and password saved in preferences, or empty strings when
                // absent; an exception gives a null result, which sends the user to the login
                // page.
                loginResponse = new LoginManager().Login(mShared.getString("userAccount", ""),
                        mShared.getString("userPwd", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return loginResponse;
        }

        @Override
        protected void onPostExecute(LoginResponse result) {
            if (result != null) {
                if (result.isSuccess()) {
                    // On success, the file at the app's database path for DbHelper.DB_NAME is
                    // replaced by a download from the URL in Constants.userInfo, with resume and
                    // rename off so it lands at exactly that path.
                    String dbPath = getDatabasePath(DbHelper.DB_NAME).getPath();
                    FileUtil.isHasFile(dbPath);
                    new HttpUtils().download(StringUtil.getFullUrl(Constants.userInfo.getDbUrl()), dbPath, false, false, new AsyncDBHttpResponseCallback());
                } else {
                    closeProgressDialog();
                    ToastUtils.show(mContext, result.getCause());
                    update();
                }
            } else {
                update();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Both outcomes of the database download continue to the chat login, so a failed download does
     * not block entry.
     */
    private class AsyncDBHttpResponseCallback extends RequestCallBack<File> {
        @Override
        public void onFailure(HttpException error, String msg) {
            LoginHx();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            LoginHx();
        }
    }

    /**
     * 登录环信聊天服务器
     */
    private void LoginHx() {
        // Logs into the chat server with the account and chat password from Constants.userInfo;
        // MainActivity opens whether or not that login succeeds, but groups and conversations are
        // loaded only on success.
        closeProgressDialog();
        EMClient.getInstance().login(Constants.userInfo.getUserAccount(), Constants.userInfo.getHxuserpasswd(),
                new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        Intent intent = new Intent(mContext, MainActivity.class);
                        startActivity(intent);
                        finish();
                        Log.d("main", "登录聊天服务器成功！");
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.d("main", "登录聊天服务器失败！");
                        Intent intent = new Intent(mContext, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * Reads package name and signatures from the downloaded archive and compares them with the
     * installed package; missing archive info, a different package name, an absent or empty
     * signature array, or any exception returns false. Arrays.equals compares element by element,
     * so count and order must match.
     */
    private boolean hasSameSignature(File apk) {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apk.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)
                    || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends the user to the login page and closes this screen; used by the timer and by a failed
     * automatic login.
     */
    private void update() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it cannot start LoginActivity after this activity is gone.
        handler.removeCallbacks(runnable);
    }
}
