/*
 * Lists wallet records, one row per WalletInfo, showing the amount in red, the type name, the
 * order number and the creation time.
 */
package com.zk.haoayi.employer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.entity.WalletInfo;

import java.util.List;

public class WalletAdapter extends BaseAdapter {

	private List<WalletInfo> list;
	private Context context;

	/**
	 * The list is kept by reference, so changes made to it elsewhere show after
	 * notifyDataSetChanged.
	 */
	public WalletAdapter(Context context, List<WalletInfo> list) {
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wallet, null);
		}

		TextView money = (TextView) convertView
				.findViewById(R.id.money);
		TextView packId = (TextView) convertView
				.findViewById(R.id.packId);
		TextView typeName = (TextView) convertView
				.findViewById(R.id.typeName);
		TextView createTime = (TextView) convertView
				.findViewById(R.id.createTime);

		String m = list.get(position).getMoney()+" 元";
		SpannableString sp = new SpannableString("金额："+m);
		// The span starts after the 3-character label and stops one short of the end. For money
		// "12.5", the text "金额：12.5 元" is red from 3 to 8, which covers the number and its space
		// but not the unit.
		sp.setSpan(new ForegroundColorSpan(Color.RED), 3, 3+m.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		money.setText(sp);
		typeName.setText(list.get(position).getTypeName());
		packId.setText("订单号："+list.get(position).getPackNo());
		createTime.setText("时间："+list.get(position).getCreateTime());
		return convertView;
	}
	
	/**
	 * Maps type codes "0" to "4" to five drawables, and any other code, including null, to -1.
	 */
	private int getResId(String type){
		int resId = -1 ;
		if("0".equals(type)){
			resId = R.drawable.ys ;
		}else if("1".equals(type)){
			resId = R.drawable.yrs ;
		}else if("2".equals(type)){
			resId = R.drawable.lp ;
		}else if("3".equals(type)){
			resId = R.drawable.jl ;
		}else if("4".equals(type)){
			resId = R.drawable.dh ;
		}
		
		return resId ;
	}

}
