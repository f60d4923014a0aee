/*
 * Extends the applicant rows by filling in and revealing the review-text and star-rating views on
 * each row. Resume opening is disabled.
 */
package com.zk.haoayi.employer.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.entity.SPICWaiter;

import java.util.List;

/**
 * 评价过的服务人员：条目下显示评价内容和星级
 */
public class CriticalAdapter extends YingPinAdapter {

	public CriticalAdapter(Activity activity, ListView lv, List<SPICWaiter> list) {
		super(activity, lv, list);
		opensResume = false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent builds or recycles the row first. Both extra views are set and made visible
		// on every call, so a recycled row never keeps the previous row's values.
		View view = super.getView(position, convertView, parent);
		TextView critical = (TextView) view.findViewById(R.id.critical);
		critical.setText(list.get(position).getCritical());
		critical.setVisibility(View.VISIBLE);
		RatingBar starLevel = (RatingBar) view.findViewById(R.id.starLevel);
		starLevel.setRating(list.get(position).getQuality());
		starLevel.setVisibility(View.VISIBLE);
		return view;
	}
}
