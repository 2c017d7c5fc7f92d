/*
 * Streams one video from a server-relative path with the platform VideoView, adds a
 * MediaController for pause and seek, and starts playback as soon as the screen opens.
 */
package com.zalmedor.XINSHOW.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.utils.StringUtil;

/**
 * Plays the video at the "url" extra.
 */
public class VideoPlayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplayactivity);
		((TextView) findViewById(R.id.title)).setText("视频播放");
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		VideoView video = (VideoView) findViewById(R.id.video);
		video.setMediaController(new MediaController(mContext));
		video.setVideoURI(Uri.parse(StringUtil.getFullUrl(getIntent().getStringExtra("url"))));
		// VideoView accepts start before the stream is prepared and begins playing once it is
		// ready.
		video.start();
	}
}
