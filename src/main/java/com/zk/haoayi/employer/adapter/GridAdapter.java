/*
 * Backs a grid of check boxes, one per JobContent. The checked codes are kept in an
 * insertion-ordered map that getView's listeners update and getContent joins.
 */
package com.zk.haoayi.employer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.entity.JobContent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务内容多选：getContent()为选中项的编码，以";"分隔
 */
public class GridAdapter extends BaseAdapter {

	private Context context;
	private JobContent[] data;
	/**
	 * Keyed by code, so checking the same item twice keeps one entry; the iteration order is the
	 * order of checking.
	 */
	private Map<String, String> map = new LinkedHashMap<String, String>();

	public GridAdapter(Context context, JobContent[] data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Joins the codes with ";" and drops the trailing separator: checking "a" then "b" gives
	 * "a;b", and nothing checked gives an empty string.
	 */
	public String getContent() {
		StringBuilder sBuilder = new StringBuilder();
		for (String code : map.keySet()) {
			sBuilder.append(code).append(";");
		}
		if (sBuilder.length() > 0) {
			sBuilder.deleteCharAt(sBuilder.length() - 1);
		}
		return sBuilder.toString();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_check, null);
		}
		CheckBox ck = (CheckBox) convertView.findViewById(R.id.check);
		ck.setText(data[position].name);
		// The listener is replaced before setChecked, so on a recycled view the change fires this
		// row's listener. That listener puts or removes the same state the map already holds,
		// whereas the old listener would edit another row's code.
		ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					map.put(data[position].code, data[position].name);
				} else {
					map.remove(data[position].code);
				}
			}
		});
		ck.setChecked(map.containsKey(data[position].code));
		return convertView;
	}
}
