/*
 * Collects feedback text and an email address and submits them through
 * UserInfoManager.buildOpinion in the background. Tapping the send label in the title bar
 * validates the input before starting buildOpinionTask, and a successful submit closes the screen.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：意见反馈
 *
 */
public class OpinionActivity extends BaseActivity {

    private TextView title, detils;
    private ImageView back;
    private EditText content, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opinionactivity);
        title = (TextView) findViewById(R.id.title);
        detils = (TextView) findViewById(R.id.detils);
        back = (ImageView) findViewById(R.id.back_img);
        content = (EditText) findViewById(R.id.content);
        email = (EditText) findViewById(R.id.email);
        title.setText("意见反馈");
        detils.setText("发送");
        // The title bar's detail label doubles as the send button on this screen.
        detils.setVisibility(View.VISIBLE);
        detils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty content, content over
                // 300 characters, empty email, then email format. The length is String.length, so
                // it counts UTF-16 units.
                if (StringUtil.isEmpty(content.getText().toString())) {
                    ToastUtils.show(mContext, "请输入反馈内容");
                } else if (content.getText().toString().length() > 300) {
                    ToastUtils.show(mContext, "反馈内容最多300字");
                } else if (StringUtil.isEmpty(email.getText().toString())) {
                    ToastUtils.show(mContext, "请输入邮箱");
                } else if (!isEmail(email.getText().toString())) {
                    ToastUtils.show(mContext, "邮箱格式不正确");
                } else {
                    new buildOpinionTask().execute();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 功能：邮箱校验
     **/
    public boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        // The pattern is compiled again on each call.
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    class buildOpinionTask extends AsyncTask<Void, Void, BaseNetResponse> {

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse response = null;
            try {
                // Reads both fields as they are when the task runs, after validation passed.
                response = new UserInfoManager().buildOpinion(
                        content.getText().toString(),
                        email.getText().toString());
            } catch (Exception e) {
                // A failure is printed here. The resulting null result shows an error message.
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            closeProgressDialog();
            if (result != null) {
                if (result.isSuccess()) {
                    ToastUtils.show(mContext, "意见发送成功");
                    // The screen closes only on success; on a server or network failure the input
                    // stays for another try.
                    finish();
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            } else {
                ToastUtils.show(mContext, "意见发送失败，请稍后重试");
            }
            super.onPostExecute(result);
        }

    }

}
