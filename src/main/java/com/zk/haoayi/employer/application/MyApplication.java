/*
 * Sets a static reference to itself and initialises Universal Image Loader with its default
 * configuration, after the location superclass has run its own onCreate. Until then, getInstance
 * returns null.
 */
package com.zk.haoayi.employer.application;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zk.haoayi.employer.baidumap.LocationApplication;

/**
 * 应用入口：图片加载初始化、拨打电话
 */
public class MyApplication extends LocationApplication {

	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void dialPhone(Context context, String phone) {
		// ACTION_CALL places the call directly instead of opening the dialer, and it needs the
		// call-phone permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}
}
