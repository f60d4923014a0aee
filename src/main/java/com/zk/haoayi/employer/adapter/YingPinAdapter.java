/*
 * Shows a list of workers, filling each recycled row from one SPICWaiter: photo, name, age, native
 * place and wished-for work. When opensResume is set, a tap on the row opens
 * MineWaiterInfoActivity with the worker's id and the enabled flag as extras.
 */
package com.zk.haoayi.employer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.MineWaiterInfoActivity;
import com.zk.haoayi.employer.entity.SPICWaiter;

import java.util.List;

/**
 * 应聘的服务人员
 */
public class YingPinAdapter extends BaseAdapter {

	protected Activity activity;
	protected List<SPICWaiter> list;
	/** a tap on a row opens the worker's résumé for the order (not where the page's list takes the taps), with 收藏 enabled or not */
	protected boolean opensResume = true, enabled = true;

	public YingPinAdapter(Activity activity, ListView lv, List<SPICWaiter> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_waiter_record, null);
		}
		// Each row is rebound from scratch on every call; an age of 35 shows as "35岁".
		SPICWaiter waiter = list.get(position);
		// The photo path from the entity is appended to a fixed server prefix before ImageLoader
		// loads it into the head view.
		ImageLoader.getInstance().displayImage("https://www.service.example/" + waiter.getHeadImg(), (ImageView) convertView.findViewById(R.id.head));
		((TextView) convertView.findViewById(R.id.name)).setText(waiter.getName());
		((TextView) convertView.findViewById(R.id.age)).setText(waiter.getAge() + "岁");
		((TextView) convertView.findViewById(R.id.place)).setText(waiter.getNativePlace());
		((TextView) convertView.findViewById(R.id.job)).setText(waiter.getExpectWork());
		if (opensResume) {
			// The id is captured per bind and the listener is set anew each time, so a recycled
			// row opens the worker it now shows. The enabled field is read at tap time, not at
			// bind time.
			final String waiterId = waiter.getWaiterId();
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, MineWaiterInfoActivity.class);
					intent.putExtra("waiterId", waiterId);
					intent.putExtra("enabled", enabled);
					activity.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
