/*
 * Plays the video at the URL in the videoUrl extra in a VideoView with standard media controls and
 * starts playback at once. It extends Activity rather than BaseActivity, so no title bar is
 * initialised.
 */
package com.zk.haoayi.employer.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zk.haoayi.employer.R;

/**
 * 播放服务人员的介绍视频（extra "videoUrl"）
 */
public class VideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		VideoView video = (VideoView) findViewById(R.id.video);
		video.setMediaController(new MediaController(this));
		video.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
		video.start();
	}
}
