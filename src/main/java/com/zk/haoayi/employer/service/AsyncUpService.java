/*
 * Service that cannot be bound: onBind returns null, so clients can only start it.
 */
package com.zk.haoayi.employer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 通话结束后启动的服务
 */
public class AsyncUpService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
