/*
 * Creates one location client for the whole app and registers a listener on it. Each fix is saved
 * as latitude and longitude text through CommonValue, and then registration continues through
 * activity.register(). The activity field must therefore be set before a fix can arrive.
 */
package com.zk.haoayi.employer.baidumap;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.zk.haoayi.employer.activity.RegisterNextActivity;
import com.zk.haoayi.employer.system.CommonValue;

/**
 * 百度定位：注册时取得位置，保存后继续注册
 */
public class LocationApplication extends Application {

	public LocationClient mLocationClient;
	public RegisterNextActivity activity;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new MyLocationListener());
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			CommonValue.saveLocation(getApplicationContext(), String.valueOf(location.getLatitude()),
					String.valueOf(location.getLongitude()));
			activity.register();
		}
	}
}
