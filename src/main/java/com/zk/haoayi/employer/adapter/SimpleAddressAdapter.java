/*
 * Lists saved addresses with their tag, address text and a checkbox that is ticked when the
 * record's acquiesce value is "1". Through the OnPositionChanged callback, setPosition records a
 * single row index, which getView draws disabled, and it rebinds the list at once.
 */
package com.zk.haoayi.employer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.mineActivity.AddressActivity;
import com.zk.haoayi.employer.entity.AddressInfo;

import java.util.List;

public class SimpleAddressAdapter extends BaseAdapter implements AddressActivity.OnPositionChanged {

	private Context context;
	private List<AddressInfo> data;
	/**
	 * -1 matches no row, so every row starts enabled; only one index is held at a time.
	 */
	private int pos = -1;

	public SimpleAddressAdapter(Context context, List<AddressInfo> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public void setPosition(int pos) {
		this.pos = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
		}

		CheckBox ck = (CheckBox) convertView.findViewById(R.id.check);
		TextView mark = (TextView) convertView.findViewById(R.id.mark);
		TextView address = (TextView) convertView.findViewById(R.id.address);

		mark.setText(data.get(position).getAddressTag());
		address.setText(data.get(position).getAddress());

		// Both branches set the enabled state, so a recycled row loses an earlier disabled state.
		if (pos == position) {
			convertView.setEnabled(false);
		} else {
			convertView.setEnabled(true);
		}

		// Any other value, including null, leaves the box unticked.
		if ("1".equals(data.get(position).getAcquiesce())) {
			ck.setChecked(true);
		} else {
			ck.setChecked(false);
		}

		return convertView;
	}

}
