package com.zk.haoayi.employer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.entity.SPICWaiter;

import java.util.List;

/**
 * 应聘的服务人员
 */
public class YingPinAdapter extends BaseAdapter {

	protected Activity activity;
	protected List<SPICWaiter> list;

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
		SPICWaiter waiter = list.get(position);
		ImageLoader.getInstance().displayImage("http://www.service.example/" + waiter.getHeadImg(), (ImageView) convertView.findViewById(R.id.head));
		((TextView) convertView.findViewById(R.id.name)).setText(waiter.getName());
		((TextView) convertView.findViewById(R.id.age)).setText(waiter.getAge() + "岁");
		((TextView) convertView.findViewById(R.id.place)).setText(waiter.getNativePlace());
		((TextView) convertView.findViewById(R.id.job)).setText(waiter.getExpectWork());
		return convertView;
	}
}
