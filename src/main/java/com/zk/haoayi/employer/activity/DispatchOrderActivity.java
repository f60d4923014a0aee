/*
 * Hosts four job-posting form fragments behind a row of radio tabs and swaps the chosen one into
 * the content container. The starting tab index comes from the position extra and defaults to 0.
 */
package com.zk.haoayi.employer.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.worktypefragment.KanHuFragment;
import com.zk.haoayi.employer.activity.worktypefragment.YueSaoFragment;
import com.zk.haoayi.employer.activity.worktypefragment.YuerFragment;
import com.zk.haoayi.employer.activity.worktypefragment.ZhongDianFragment;
import com.zk.haoayi.employer.base.BaseActivity;

/**
 * 发布招聘：月嫂、育儿、看护、钟点工四张表单，打开时显示 position 所指的一张，可切换；
 * 表单打开的其他要求页的结果由 FragmentActivity 转给表单
 */
public class DispatchOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private Fragment[] forms = { new YueSaoFragment(), new YuerFragment(), new KanHuFragment(), new ZhongDianFragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dispatch_order);
		initTopLayout(getString(R.string.zhaopin_dispatch));
		mRequestQueue = getRequestQueue();
		RadioGroup tabs = (RadioGroup) findViewById(R.id.tabs);
		// The listener is attached before the initial tab is checked, so that setChecked call also
		// loads the first form.
		tabs.setOnCheckedChangeListener(this);
		((RadioButton) tabs.getChildAt(getIntent().getIntExtra("position", 0))).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button to its index among the group's children, so the tab order must
		// match the order of the forms array.
		Fragment form = forms[group.indexOfChild(group.findViewById(checkedId))];
		getSupportFragmentManager().beginTransaction().replace(R.id.content, form).commit();
	}
}
