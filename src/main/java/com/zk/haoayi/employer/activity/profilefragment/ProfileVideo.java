/*
 * Shows a waiter's intro video as a clickable image with a description, and tapping it opens
 * VideoActivity. onAttach takes the first ProfileVid from the host's list. onActivityCreated sets
 * the description and the image, reusing the host's cached bitmap when present and otherwise
 * loading the head image on a worker thread. The inner AsyncDataTask posts an es.queryEmployerInfo
 * request for the host's waiterId and checks the reply's Result code.
 */
package com.zk.haoayi.employer.activity.profilefragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.MineWaiterInfoActivity;
import com.zk.haoayi.employer.activity.VideoActivity;
import com.zk.haoayi.employer.entity.ProfileVid;
import com.zk.haoayi.employer.utils.BitmapLoading;
import com.zk.haoayi.employer.utils.HttpClientUtils;
import com.zk.haoayi.employer.utils.MyAsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频介绍Fragment
 */
public class ProfileVideo extends Fragment {
	
	private ImageView video;
	private TextView description;
	private MineWaiterInfoActivity activity;
	
	/**
	 * The URL is read at click time from profileVid, not when the view is set up.
	 */
	private String url;
	private ProfileVid profileVid;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.profile_video, null);
		
		
		video = (ImageView) view.findViewById(R.id.video);
		description = (TextView) view.findViewById(R.id.description);
		
		video.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A missing video becomes "", so both a missing video and a missing URL reach the
				// toast below.
				url = profileVid == null?  "" : profileVid.getVideoURL();
				// No activity starts without a URL; the user sees an error toast instead.
				if(url == null || "".equals(url)){
					activity.showToast("视频地址错误", Toast.LENGTH_LONG);
					return;
				}
				Intent intent = new Intent(activity,VideoActivity.class);
				// The URL travels to VideoActivity as the videoUrl extra.
				intent.putExtra("videoUrl", url);
				activity.startActivity(intent);
			}
		});
		
		return view;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MineWaiterInfoActivity) activity;
		
		// Only the first video is used; a null or empty list leaves profileVid null.
		if(this.activity.profileVidList != null && this.activity.profileVidList.size() > 0){
			profileVid = this.activity.profileVidList.get(0);
		}
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Without a video, the description keeps its layout text.
		if(profileVid != null){
			description.setText(profileVid.getDescription());
		}
		serVideoBackgroud();
	}
	
	
	/**
	 * 设置视频的背景
	 */
	private void serVideoBackgroud(){
			// The host's bitmap is reused when present, which avoids a second download.
			if(activity.bm != null){
				video.setImageBitmap(activity.bm);
			}else {
				// The download runs off the main thread; only the view update is posted back to
				// the UI thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						final Bitmap bitmap = BitmapLoading.loadWaiterHeadFromServer(activity.profileBase.getHeadImg());

						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// A failed load returns null and leaves the image as it was.
								if(bitmap != null){
									video.setImageBitmap(bitmap);
								}
							}
						});
						
					}
				}).start();
			}
			
	}
	
	/**
	 * AsyncTask获取数据
	 */
	
	class AsyncDataTask extends MyAsyncTask<Void, Void, JSONObject>{

		@Override
		public JSONObject doTaskBackground(Void... params) {
			
			
			Map<String, String> pm = new HashMap<String, String>();
			
			
			// Only waiterId goes into the inner body; the map is cleared and reused for the outer
			// form fields.
			pm.put("waiterId", activity.waiterId);
			
			JSONObject body = new JSONObject(pm);

			pm.clear();
			
			
			pm.put("functionId", "es.queryEmployerInfo");
			pm.put("params", body.toString());
			
			return HttpClientUtils.sendPost("https://www.app-server.example:8080/client?", pm);
		}
		
		@Override
		public void doPostExecute(JSONObject result) {
			
			// A null result throws inside the try and is caught, so nothing is parsed.
			try {
				String res = result.getString("Result");
				if("0".equals(res)){
					HttpClientUtils.getProfileVidInfo(result);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
