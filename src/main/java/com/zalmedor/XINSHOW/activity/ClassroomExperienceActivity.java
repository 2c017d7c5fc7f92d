/*
 * Lets the user write a review for the course named by the "courseId" intent extra, choose whether
 * to share it, and submit it through CourseManager.addReview. The share button flips isShare
 * between "0" and "1" and swaps the switch image to match. The submit task reads the text and that
 * flag when it runs. The page closes only when the server reports success.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.net.manager.CourseManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

public class ClassroomExperienceActivity extends BaseActivity {
    private TextView title;
    private TextView sure;
    private ImageView back;
    private EditText content;
    private ImageView share;
    /**
     * Sent as-is to addReview: "0" means not shared and "1" means shared, toggled by the share
     * button.
     */
    private String isShare = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classroomexperienceactivity);
        title = (TextView)findViewById(R.id.title);
        sure = (TextView)findViewById(R.id.detils);
        back = (ImageView)findViewById(R.id.back_img);
        content = (EditText)findViewById(R.id.content);
        share = (ImageView)findViewById(R.id.share);
        title.setText("课堂心得");
        sure.setText("提交");
        sure.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, starting from "0", one tap sets "1" and shows switchon, and a
                // second tap goes back to "0" and switchoff.
                if (isShare.equals("0")){
                    isShare = "1";
                    share.setImageResource(R.drawable.switchon);
                }else {
                    isShare = "0";
                    share.setImageResource(R.drawable.switchoff);
                }
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task; the text and flag are read when that task runs, not
                // at tap time.
                new addReviewTask().execute();
            }
        });
    }


    class addReviewTask extends AsyncTask<Void,Void,BaseNetResponse>{

        @Override
        protected BaseNetResponse doInBackground(Void... voids) {
            BaseNetResponse result = null;
            try {
                // The course id comes from the launching intent, and the review text is read from
                // the EditText on the background thread.
                result = new CourseManager().addReview(getIntent().getStringExtra("courseId"),content.getText().toString(),isShare);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            // A null result (the request threw) keeps the page open and shows a failure message.
            if (result!=null){
                if (result.isSuccess()){
                    ToastUtils.show(mContext,"提交成功");
                    finish();
                }else {
                    ToastUtils.show(mContext,result.getCause());
                }
            }else {
                ToastUtils.show(mContext,"提交失败");
            }
            super.onPostExecute(result);
        }
    }
}
