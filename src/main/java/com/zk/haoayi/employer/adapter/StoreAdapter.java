/*
 * Reuses the applicant rows as they are but sets the inherited enabled field to false after
 * construction.
 */
package com.zk.haoayi.employer.adapter;

import android.app.Activity;
import android.widget.ListView;

import com.zk.haoayi.employer.entity.SPICWaiter;

import java.util.List;

/**
 * 收藏的服务人员：条目与应聘者相同
 */
public class StoreAdapter extends YingPinAdapter {

	public StoreAdapter(Activity activity, ListView lv, List<SPICWaiter> list) {
		super(activity, lv, list);
		enabled = false;
	}
}
