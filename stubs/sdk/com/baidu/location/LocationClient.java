package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zk.haoayi.employer.system.CommonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location client (a device, not available here): start() reports one fix,
 * the app's default coordinates (CommonValue), to the registered listeners on the main thread.
 */
public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(Double.parseDouble(CommonValue.LATITUDE),
					Double.parseDouble(CommonValue.LONGITUDE));
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}
}
