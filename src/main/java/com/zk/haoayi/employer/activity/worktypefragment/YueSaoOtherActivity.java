/*
 * Lets the user pick certificate and extra-service options from two checkbox grids and edit a
 * remark, then returns that remark to the caller. Each grid's adapter keeps its own name-to-code
 * map of checked boxes and mirrors every change into the shared otherMap. updateBoard rewrites the
 * remark field from otherMap's names. The child radio group adds or removes the certificate grid's
 * picks from otherMap without clearing the grid's own map. Pressing ok returns the field text
 * under "other" with result code 1.
 */
package com.zk.haoayi.employer.activity.worktypefragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.entity.JobContent;
import com.zk.haoayi.employer.widget.KeyboardListenRelativeLayout;
import com.zk.haoayi.employer.widget.MyGridView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class YueSaoOtherActivity extends BaseActivity {
	private KeyboardListenRelativeLayout keyboardRelativeLayout;
	private EditText other;
	private GridAdapter verAdapter, otherAdapter;
	private MyGridView verGridView, otherGridView;
	private Button ok;
	/**
	 * Holds the names of all checked boxes across both grids, keyed by name. The two lists use the
	 * same codes but different names, so entries from them never collide.
	 */
	private Map<String, String> otherMap;
	private RadioGroup verRadioGroup, childRadioGroup;
	private LinearLayout verContent;
	private JobContent[] mdata, data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yue_sao_other);
		initTopLayout(getString(R.string.more));
		// Adapters are built before initView registers the listeners that reference verAdapter and
		// otherGridView.
		initGridView();
		initView();
	}

	private void initView() {
		otherMap = new HashMap<>();
		other = (EditText) findViewById(R.id.other);
		ok = (Button) findViewById(R.id.ok);
		verContent = (LinearLayout) findViewById(R.id.verContent);

		keyboardRelativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.keyboardRelativeLayout);
		verRadioGroup = (RadioGroup) findViewById(R.id.verRadioGroup);
		childRadioGroup = (RadioGroup) findViewById(R.id.childRadioGroup);

		ok.setOnClickListener(this);

		keyboardRelativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

			@Override
			public void onKeyboardStateChanged(int state) {
				// Only states -3 and -2 change the cursor; any other state leaves it as it is.
				switch (state) {
				case -3:
					other.setCursorVisible(true);
					break;
				case -2:
					other.setCursorVisible(false);
					break;
				}
			}
		});

		verRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Shows exactly one of the certificate panel and the extra-service grid.
				switch (checkedId) {
				case R.id.more:
					verContent.setVisibility(View.GONE);
					otherGridView.setVisibility(View.VISIBLE);
					break;
				case R.id.vertification:
					otherGridView.setVisibility(View.GONE);
					verContent.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		
		childRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.require:
					verGridView.setVisibility(View.VISIBLE);
					// Choosing no only removes the grid's names from otherMap. verAdapter's map
					// keeps them, so choosing require again re-adds the same picks.
					updateBoard(verAdapter.getMap(), 2);
					break;
				case R.id.no:
					verGridView.setVisibility(View.GONE);
					updateBoard(verAdapter.getMap(), 1);
					break;
				}
			}
		});
	}

	private void initGridView() {
		// 证件
		verGridView = (MyGridView) findViewById(R.id.verGridView);
		mdata = new JobContent[] { new JobContent("母婴护理证", "00_00"), new JobContent("健康证", "00_01"),
				new JobContent("驾驶证", "00_02"), new JobContent("营养师证", "00_03"), new JobContent("推荐信", "00_04") };
		verAdapter = new GridAdapter(context, mdata);
		verGridView.setAdapter(verAdapter);
		// 其他要求
		otherGridView = (MyGridView) findViewById(R.id.otherGridView);
		data = new JobContent[] { 
				new JobContent("月子餐", "00_00"),
				new JobContent("开奶", "00_01"),
				new JobContent("婴儿服务", "00_02"),
				new JobContent("婴儿带睡", "00_03"),
				new JobContent("产妇按摩", "00_04") };
		otherAdapter = new GridAdapter(context, data);
		otherGridView.setAdapter(otherAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ok:
			Intent intent = new Intent();
			// Returns whatever the field holds, including text typed by hand, unless a later
			// checkbox change overwrote it.
			intent.putExtra("other", other.getText().toString());
			setResult(1, intent);
			finish();
			break;
		}
	}

	public class GridAdapter extends BaseAdapter {
		private Context context;
		/**
		 * s holds the items by position, and map holds the name and code of each checked item.
		 */
		private JobContent[] s;
		private Map<String, String> map;

		public GridAdapter(Context context, JobContent[] s) {
			this.context = context;
			this.s = s;
			map = new HashMap<>();
		}

		@Override
		public int getCount() {
			return s.length;
		}

		@Override
		public Object getItem(int position) {
			return s[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Joins the checked names with ';' and drops the trailing separator. For example, names A
		 * and B give "A;B" in HashMap order, and no names give an empty string.
		 */
		public String getContent() {
			StringBuilder sBuilder = new StringBuilder();
			Collection<String> col = map.keySet();
			for (String s : col) {
				sBuilder.append(s).append(";");
			}
			if (sBuilder.length() > 0) {
				sBuilder.deleteCharAt(sBuilder.length() - 1);
			}
			return sBuilder.toString();
		}

		public Map<String, String> getMap() {
			return map;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are reused, so the listener and checked state below are reset for the current
			// position every time.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_check, null);
			}
			CheckBox ck = (CheckBox) convertView.findViewById(R.id.check);
			ck.setText(s[position].name);
			// The new listener is set before setChecked. On a reused row, a state change then
			// fires for this position and not for the row's previous one.
			ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						map.put(s[position].name, s[position].code);
						otherMap.put(s[position].name, s[position].code);
					} else {
						map.remove(s[position].name);
						otherMap.remove(s[position].name);
					}
					// Every toggle re-renders the field from otherMap, replacing any text typed
					// there.
					updateBoard(otherMap, 0);
				}
			});
			ck.setChecked(map.containsKey(s[position].name));
			return convertView;
		}
	}

	private void updateBoard(Map<String, String> map, int flag) {
		StringBuilder sBuilder = new StringBuilder();
		Collection<String> col = map.keySet();
		// Flag 0 renders otherMap's names joined by full-width commas. Flag 1 removes the given
		// map's names from otherMap and flag 2 adds them, each then re-rendering with flag 0;
		// other flags do nothing. Example: otherMap {月子餐, 健康证} with flag 1 and {健康证} leaves 月子餐 as
		// the field text.
		switch (flag) {
		case 0:
			for (String s : col) {
				sBuilder.append(s).append("，");
			}
			if (sBuilder.length() > 0)
				sBuilder.deleteCharAt(sBuilder.length() - 1);
			other.setText(sBuilder.toString());
			break;
		case 1:
			for(String s: col){
				otherMap.remove(s);
			}
			updateBoard(otherMap, 0);
			break;
		case 2:
			otherMap.putAll(map);
			updateBoard(otherMap, 0);
			break;
		}
	}
}
