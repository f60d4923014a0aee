/*
 * Shows a service worker's reviews, one row each with reviewer name, time and content. It supports
 * paging by appending further batches to the same list.
 */
package com.zk.haoayi.employer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.entity.ProfileCria;

import java.util.List;

/**
 * 服务人员收到的评价：评价人、时间、内容
 */
public class ProfileCriaAdapter extends BaseAdapter {

	private Context context;
	private List<ProfileCria> list;

	public ProfileCriaAdapter(Context context, List<ProfileCria> list) {
		this.context = context;
		// The list is kept by reference, so upDateData also grows the caller's list.
		this.list = list;
	}

	/**
	 * 追加下一页的评价
	 */
	public void upDateData(List<ProfileCria> more) {
		// Appends the batch in order and redraws; an empty batch only triggers a redraw.
		list.addAll(more);
		notifyDataSetChanged();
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
			// Rows are inflated with no parent and reused when the list passes one back, and all
			// three texts are set every time.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_profile_critical, null);
		}
		ProfileCria cria = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(cria.getName());
		((TextView) convertView.findViewById(R.id.time)).setText(cria.getCreateTime());
		((TextView) convertView.findViewById(R.id.critical)).setText(cria.getContent());
		return convertView;
	}
}
