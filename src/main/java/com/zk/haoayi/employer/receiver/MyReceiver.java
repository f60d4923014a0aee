/*
 * Tracks phone calls: an outgoing-call broadcast tells the receiving activity that a call was
 * placed. Each broadcast of any action replaces the call-state listener with a fresh one. That
 * listener records the start time when the line goes off-hook. On the next idle report it stores
 * the elapsed time and starts AsyncUpService.
 */
package com.zk.haoayi.employer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zk.haoayi.employer.activity.AppointWaiterInfoActivity;
import com.zk.haoayi.employer.activity.MineWaiterInfoActivity;
import com.zk.haoayi.employer.activity.WaiterScanActivity;
import com.zk.haoayi.employer.service.AsyncUpService;

public class MyReceiver extends BroadcastReceiver
{
	private boolean isStarted = false;
	private long startTime = 0;
	private long endTime = 0;
	private long total;
	private PhoneStateListener listener;

	public interface InPhoneCall
	{
		public void setPhoneCall(boolean isCallIn);
	}

	/**
	 * 本地向外拨号
	 */
	@Override
	public void onReceive(final Context context, Intent intent)
	{
		String action = intent.getAction();
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action))
		{
			// Only these three activity types are told about the call; any other context gets no
			// callback but still has the listener set up below.
			if (context instanceof MineWaiterInfoActivity)
			{
				((MineWaiterInfoActivity) context).setPhoneCall(true);
			}

			if (context instanceof AppointWaiterInfoActivity)
			{
				((AppointWaiterInfoActivity) context).setPhoneCall(true);
			}

			if (context instanceof WaiterScanActivity)
			{
				((WaiterScanActivity) context).setPhoneCall(true);
			}

		}

		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Unregistering the previous listener keeps only one active per receiver; otherwise each
		// broadcast would add another, and each one would start the service when the call ends.
		if (listener != null)
		{
			tManager.listen(listener, PhoneStateListener.LISTEN_NONE);
		}
		tManager.listen(listener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber)
			{
				super.onCallStateChanged(state, incomingNumber);
				switch (state)
				{
					case TelephonyManager.CALL_STATE_IDLE:
						// isStarted is set only by off-hook, so an idle report with no call in
						// progress does nothing. Example: off-hook at 1000 ms and idle at 61000 ms
						// give total 60000.
						if (isStarted)
						{
							isStarted = false;
							endTime = System.currentTimeMillis();
							total = endTime - startTime;
							context.startService(new Intent(context, AsyncUpService.class));
						}
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
						isStarted = true;
						startTime = System.currentTimeMillis();
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						break;
					default:
						break;
				}
			}

		}, PhoneStateListener.LISTEN_CALL_STATE);

	}
}
