/*
 * Reports connectivity from two system services: Wi-Fi counts only when it is enabled and has a
 * non-zero IP, a network counts when the active one is available, and the combined check accepts
 * either.
 */
package com.zk.haoayi.employer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 网络判断工具类
 * 
 */
public class NetworkUtils {

	// 判断是否连接wifi
	public static boolean isWiFiActive(Context inContext) {
		WifiManager mWifiManager = (WifiManager) inContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		// Missing connection info is treated as IP 0, so it reads as not connected.
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		return mWifiManager.isWifiEnabled() && ipAddress != 0;
	}

	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a ConnectivityManager or an active network the check reports false.
		if (cm == null) {
			return false;
		} else {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				return true;
			}
		}

		return false;
	}

	public static boolean isNetworkPrepared(Context context) {
		boolean isConnected = isNetworkAvailable(context);
		boolean isWifiActive = isWiFiActive(context);
		return isConnected || isWifiActive;
	}
}
