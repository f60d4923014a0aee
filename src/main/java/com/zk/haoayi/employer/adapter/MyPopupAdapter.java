/*
 * Lists the given StatusCode array in a drop-down, showing each entry's name in a single text row.
 * The array index serves as the item id.
 */
package com.zk.haoayi.employer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.entity.StatusCode;

/**
 * 招聘状态筛选的下拉列表
 */
public class MyPopupAdapter extends BaseAdapter {

	private Context context;
	private StatusCode[] data;

	public MyPopupAdapter(Context context, StatusCode[] data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the StatusCode itself, so callers can read its fields.
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of the inflated layout must itself be a TextView, because the row is cast
			// directly rather than searched for a child view.
			convertView = LayoutInflater.from(context).inflate(R.layout.user_head_from_item, null);
		}
		((TextView) convertView).setText(data[position].name);
		return convertView;
	}
}
