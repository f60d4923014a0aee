/*
 * Adds nothing to CriticalAdapter and keeps the same constructor and row rendering under its own
 * type.
 */
package com.zk.haoayi.employer.adapter;

import android.app.Activity;
import android.widget.ListView;

import com.zk.haoayi.employer.entity.SPICWaiter;

import java.util.List;

/**
 * 预约面试后评价过的服务人员：条目与招聘记录的评价相同
 */
public class AppointCriticalAdapter extends CriticalAdapter {

	public AppointCriticalAdapter(Activity activity, ListView lv, List<SPICWaiter> list) {
		super(activity, lv, list);
	}
}
