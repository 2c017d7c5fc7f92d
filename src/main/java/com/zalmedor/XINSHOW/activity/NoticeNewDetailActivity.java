/*
 * Shows a notice passed in the intent extra informationModel: its subject, content, optional
 * image, and the author's name followed by how long ago it was created. The image view is hidden
 * when the notice has no picture.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.model.InformationModel;
import com.zalmedor.XINSHOW.utils.DateUtil;
import com.zalmedor.XINSHOW.utils.ImageUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;

/**
 * 功能：通知详情
 */
public class NoticeNewDetailActivity extends BaseActivity {

    private TextView title, tztitle, name, content;
    private ImageView back, contentIcon;
    /**
     * Replaced in onCreate by the object from the intent; every later field read uses that object.
     */
    private InformationModel informationModel = new InformationModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noticenewdetailactivity);
        informationModel = (InformationModel) getIntent().getSerializableExtra("informationModel");
        title = (TextView) findViewById(R.id.title);
        tztitle = (TextView) findViewById(R.id.tztitle);
        name = (TextView) findViewById(R.id.name);
        content = (TextView) findViewById(R.id.content);
        back = (ImageView) findViewById(R.id.back_img);
        contentIcon = (ImageView) findViewById(R.id.contentIcon);
        title.setText("通知详情");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tztitle.setText(informationModel.getSubject());
        // A picture is loaded and shown only when the notice has one; otherwise the view is
        // collapsed so it takes no space.
        if (StringUtil.isNotEmpty(informationModel.getNoticePic())) {
            ImageUtil.setImageIcon(contentIcon, informationModel.getNoticePic());
            contentIcon.setVisibility(View.VISIBLE);
        } else {
            contentIcon.setVisibility(View.GONE);
        }
        content.setText(informationModel.getContent());
        // The age in milliseconds is split into days, leftover hours and minutes, and the largest
        // nonzero unit is appended to the name; for example 90,000,000 ms is 1 day and 1 hour,
        // giving 1天前. Zero, negative or sub-minute ages give 刚刚.
        long ctime = DateUtil.getTime1970(DateUtil.getDateTime()) - DateUtil.getTime1970(informationModel.getCreateDate());
        long days = ctime / (1000 * 60 * 60 * 24);
        long hours = (ctime - days * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
        long mins = (ctime - days * 24 * 60 * 60 * 1000 - hours * 60 * 60 * 1000) / (60 * 1000);
        if (days > 0) {
            name.setText(informationModel.getUserName() + " " + days + "天前");
        } else {
            if (hours > 0) {
                name.setText(informationModel.getUserName() + " " + hours + "小时前");
            } else {
                if (mins > 0) {
                    name.setText(informationModel.getUserName() + " " + mins + "分钟前");
                } else {
                    name.setText(informationModel.getUserName() + " " + "刚刚");
                }
            }
        }
    }

}
