/*
 * Shows ProfileRes work-experience entries as a business type, an underlined start-to-end month
 * range and an indented description, with the first row given a different background drawable from
 * the rest.
 */
package com.zk.haoayi.employer.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.entity.ProfileRes;

import java.util.List;

public class ProfileResAdapter extends BaseAdapter {
	private Context context;
	private List<ProfileRes> list;
	
	public ProfileResAdapter(Context context,List<ProfileRes> list) {
		this.context=context;
		this.list=list;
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
		if (convertView ==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_experience, null);
		}
		TextView tv_job_time=(TextView) convertView.findViewById(R.id.job_time);
		TextView tv_job_type=(TextView) convertView.findViewById(R.id.job_type);
		TextView tv_job_experience=(TextView) convertView.findViewById(R.id.job_experience);
	
		// Both branches set a background, so a recycled view that once held row 0 does not carry
		// its background to other rows.
		if (position ==0) {
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pull_list_item_both_line_shape));
		}else  {
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pull_list_item_bottom_line_shape));
		}

		tv_job_type.setText(list.get(position).getBusiness());
		// Takes the first seven characters of each time, so a value in yyyy-MM-dd form gives
		// yyyy-MM. A null or shorter value throws, and the time is then left blank.
		try {
		tv_job_time.setText(Html.fromHtml("<u>"+list.get(position).getTimeStart().substring(0, 7)+"-"+list.get(position).getTimeEnd().subSequence(0, 7)+"</u>"));
		} catch (Exception e) {
			tv_job_time.setText("");
			e.printStackTrace();
		}
		// The four leading spaces indent the description's first line.
		tv_job_experience.setText("    "+list.get(position).getDescription());	
		return convertView;
	}

}
