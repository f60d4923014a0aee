/*
 * Reuses the applicant list rows unchanged, except that opensResume is turned off after the parent
 * constructor runs.
 */
package com.zk.haoayi.employer.adapter;

import android.app.Activity;
import android.widget.ListView;

import com.zk.haoayi.employer.entity.SPICWaiter;

import java.util.List;

/**
 * 预约的服务人员：条目与应聘的服务人员相同
 */
public class AppointAdapter extends YingPinAdapter {

	public AppointAdapter(Activity activity, ListView lv, List<SPICWaiter> list) {
		super(activity, lv, list);
		opensResume = false;
	}
}
