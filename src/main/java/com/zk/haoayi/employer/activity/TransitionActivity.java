/*
 * Shows a looping gallery of asset images and a counter text while a timer ticks once a second.
 * When the countdown ends, it opens the recruitment record screen flagged fromOrder and finishes.
 * initView builds the timer, its task and the image cache; setGallery decodes the twenty asset
 * images and schedules the task. The task runs on the timer thread and only posts messages to
 * mHandler, which updates the text on the main thread. onStop cancels the timer, and onRestart
 * rebuilds timer, task and gallery. All key presses are consumed.
 */
package com.zk.haoayi.employer.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.mineActivity.ZhaoPinRecordActivity;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.utils.BitmapLoading;
import com.zk.haoayi.employer.widget.MyGallery;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TransitionActivity extends BaseActivity {

	private MyGallery mGallery;
	private TextView num;
	private String[] imageName;
	private final int RUNNING = 1;
	private final int ENDING = 2;
	
	/**
	 * Remaining RUNNING updates; the handler decrements it per update, and at 0 the timer posts
	 * ENDING once and drops it to -1 so later ticks do nothing.
	 */
	private int count = 5;
	/**
	 * Item count reported by the adapter, so positions wrap around the twenty images a hundred
	 * times and the gallery looks endless.
	 */
	private int max = 2000;
	private int random = 0;
	private Timer timer;
	private TimerTask task;
	private HashMap<String,Bitmap> imageCache = null;
	private Bitmap bitmap = null;
	private WeakReference<Bitmap> srf = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transition);
		initTopLayout(getString(R.string.zhaopin_dispatch));
		backimg_layout.setVisibility(View.GONE);
		initView();
		setGallery();
	}
	
	private void initView(){
		imageCache = new HashMap<String, Bitmap>();
		mGallery = (MyGallery) findViewById(R.id.gallery);
		num = (TextView) findViewById(R.id.num);
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				if(count == 0){
					mHandler.sendEmptyMessage(ENDING);
					count--;
				}else if(count > 0){
					// The shown number grows each tick: with count 5 it falls in 0..29, with count
					// 1 it falls in (4+r)*30, that is 120..149.
					random = (int)((5-count + Math.random())*30);
					mHandler.sendEmptyMessage(RUNNING);
				}
			}
		};
	}
	
	private void setGallery(){
		imageName = new String[]{
			"image0.jpg","image1.jpg","image2.jpg","image3.jpg","image4.jpg", 
			"image5.jpg","image6.jpg","image7.jpg","image8.jpg","image9.jpg", 
			"image10.jpg","image11.jpg","image12.jpg","image13.jpg","image14.jpg", 
			"image15.jpg","image16.jpg","image17.jpg","image18.jpg","image19.jpg"
		};
		for(int i=0;i<imageName.length;i++){
			Bitmap bm = getImageFromAssetsFile(imageName[i]);
			imageCache.put(i+"", bm);
		}
		mGallery.setAdapter(new MyGalleryAdapter());
		// First tick fires at once, then every second; starting from count 5 this gives five
		// RUNNING updates and ENDING on the sixth tick, about five seconds in.
		timer.schedule(task,0,1000);
	}
	
	@Override
	protected void onStop() {
		if(timer != null){
			// A cancelled Timer cannot schedule again, so onRestart relies on initView to create a
			// new one.
			timer.cancel();
		}
		if(task != null){
			task.cancel();
		}
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// 回到界面时重新开始倒计时
		initView();
		// initView has already replaced the timer, task and cache, but count is not reset, so the
		// countdown resumes from its current value.
		setGallery();
	}
	
	@Override
	protected void onDestroy() {
		mGallery.setAdapter(null);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for every key swallows back and all others, so the screen leaves only
		// through the ENDING message.
		return true;
	}
	
	private Bitmap getImageFromAssetsFile(String fileName){
		// Target size for sampling, matching the item width used in getView; a 1080-pixel screen
		// gives 432.
		int  width = (int) (screenWidth/2.5);
		int height = 300;
        Bitmap bm = null;  
        AssetManager am = getResources().getAssets();  
        try{  
            InputStream is = am.open(fileName);
            BitmapFactory.Options opts = new BitmapFactory.Options();    
            // The first pass reads only dimensions to pick inSampleSize.
            opts.inJustDecodeBounds = true;  
            BitmapFactory.decodeStream(is, null, opts);
            opts.inSampleSize = BitmapLoading.getSampleSize(opts, width, height);
            opts.inJustDecodeBounds = false;
            // That pass consumed the stream, so it is closed and reopened before the real decode.
            is.close();
            is = am.open(fileName);
            bm = BitmapFactory.decodeStream(is, null, opts); 
            is.close();  
        }catch(Exception e){  
            // On failure null is returned and cached, and that gallery slot shows no image.
            e.printStackTrace();  
        }  
        return bm;  
    }
	
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case RUNNING:
				count--;
				String str = "已经为您推送 "+random+" 位服务人员";
				Spannable sp = new SpannableString(str);
				// The prefix before the number is seven characters, so the colour span starts at
				// index 7 and covers the digits; for 95 it spans indices 7 to 9.
				sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 7, String.valueOf(random).length()+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				num.setText(sp);
				break;
			case ENDING:
				mGallery.destroy();
				Intent intent = new Intent(context,ZhaoPinRecordActivity.class);
				intent.putExtra("fromOrder", true);
				context.startActivity(intent);
				finish();
				break;
			}
		}
	};
	
	class MyGalleryAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return max;
		}

		@Override
		public Object getItem(int position) {
			// Position modulo 20 maps the large virtual range onto the names; position 1234 gives
			// image14.jpg.
			return imageName[position%imageName.length];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image;
			if(convertView == null){
				image = new ImageView(context);
			}else{
				image = (ImageView) convertView;
			}
			// The cache key is the index as a string; the shared bitmap field is overwritten on
			// every call.
			bitmap = imageCache.get((position%imageName.length)+"");
			image.setImageBitmap(bitmap);
			
			Gallery.LayoutParams params = new Gallery.LayoutParams((int) (screenWidth/2.5), ViewGroup.LayoutParams.MATCH_PARENT);
			image.setLayoutParams(params);
	        image.setScaleType(ImageView.ScaleType.FIT_XY);
	        return image;
		}
	}
	
}
