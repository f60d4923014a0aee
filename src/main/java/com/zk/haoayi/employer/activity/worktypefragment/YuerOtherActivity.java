/*
 * Lets the user pick an age, places, baby, type and extra options from one radio group and four
 * checkbox grids, and shows all current choices as a comma-joined summary in the editable text
 * field. A top radio group picks which panel in the content layout is visible. The age group and
 * each GridAdapter store their choices in one slot of the shared mapArray, then call updateBoard
 * to rebuild the summary. Pressing ok returns that text, hand edits included, with the age range
 * code in the result intent and finishes.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.widget.KeyboardListenRelativeLayout;
import com.zk.haoayi.employer.widget.MyGridView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class YuerOtherActivity extends BaseActivity
{
	private LinearLayout content;
	private Button ok;
	private EditText other;
	
	@SuppressWarnings("unchecked")
	private Map<String,String>[] mapArray = new Map[5];
	
	private KeyboardListenRelativeLayout keyboardRelativeLayout;
	
	private MyGridView placeView,babyView,typeView,moreView;
	private GridAdapter placeAdapter,babyAdapter,typeAdapter,moreAdapter;
	private String[] placeData,babyData,typeData,moreData;
	
	private RadioGroup viewRadioGroup,ageView;
	private Map<String,String> ageMap = new HashMap<String,String>();
	/**
	 * Age range code returned on ok; it stays empty until an age button is checked.
	 */
	private String ageKey = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuer_other);
		initTopLayout(getString(R.string.more));
		initView();
		initData();
	}
	
	private void initView()
	{
		content = (LinearLayout)findViewById(R.id.content);
		ok = (Button)findViewById(R.id.ok);
		other = (EditText)findViewById(R.id.other);
		keyboardRelativeLayout = (KeyboardListenRelativeLayout)findViewById(R.id.keyboardRelativeLayout);
		viewRadioGroup = (RadioGroup)findViewById(R.id.viewRadioGroup);
		ageView = (RadioGroup)findViewById(R.id.ageView);
		placeView = (MyGridView)findViewById(R.id.placeView);
		babyView = (MyGridView)findViewById(R.id.babyView);
		typeView = (MyGridView)findViewById(R.id.typeView);
		moreView = (MyGridView)findViewById(R.id.moreView);
		
		ok.setOnClickListener(this);
		
		keyboardRelativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener()
		{
			@Override
			public void onKeyboardStateChanged(int state)
			{
				switch(state)
				{
					case -2:
						other.setCursorVisible(false);
						break;
					case -3:
						other.setCursorVisible(true);
						break;
					default:
						break;
				}
			}
		});
		
		viewRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Maps the tab id to its panel id and shows only that panel; an id not listed in
				// getViewId gives 0, which matches no panel, so all are hidden.
				setSelect(getViewId(checkedId));
			}
		});
		
		ageView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// getRadioButton returns null for any id other than age1, age2 or age3.
				RadioButton age  = getRadioButton(checkedId);
				ageMap.put("age", age.getText().toString());
				// Reusing one map under the single key age makes a new choice replace the old one
				// instead of adding to it.
				mapArray[0] = ageMap;
				updateBoard(mapArray,0);
				switch(checkedId)
				{
					case R.id.age1:
						ageKey = "00_34";
						break;
					case R.id.age2:
						ageKey = "35_48";
						break;
					case R.id.age3:
						ageKey = "49_100";
						break;
				}
			}
		});
	}
	
	private RadioButton getRadioButton(int checkedId)
	{
		RadioButton age = null;
		switch(checkedId)
		{
			case R.id.age1:
				age = (RadioButton)findViewById(R.id.age1);
				break;
			case R.id.age2:
				age = (RadioButton)findViewById(R.id.age2);
				break;
			case R.id.age3:
				age = (RadioButton)findViewById(R.id.age3);
				break;
		}
		return age;
	}
	
	private int getViewId(int checkedId)
	{
		int viewId = 0;
		switch(checkedId)
		{
			case R.id.place: //地区
				viewId = R.id.placeView;
				break;
			case R.id.age: //年龄
				viewId = R.id.ageView;
				break;
			case R.id.type: //类别
				viewId = R.id.typeView;
				break;
			case R.id.more: //更多
				viewId = R.id.moreView;
				break;
			case R.id.baby: //宝宝
				viewId = R.id.babyView;
				break;
		}
		return viewId;
	}
	
	/**
	 * Walks every child of content and leaves visible only the one whose id equals viewId.
	 */
	private void setSelect(int viewId)
	{
		for (int i = 0; i < content.getChildCount(); i++)
		{
			View child = content.getChildAt(i);
			if(child.getId() != viewId)
			{
				child.setVisibility(View.GONE);
			}else
			{
				child.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void initData()
	{
		placeData = getResources().getStringArray(R.array.provinces);
		
		// The first entry of the provinces array is left out of the place grid: for 35 entries the
		// copy holds entries 1 to 34. The array must not be empty, since a length of 0 makes the
		// copy's size negative and the allocation throws.
		String[] tempPlaceData = new String[placeData.length - 1];
		int len = placeData.length;
		for (int i = 1; i < len; i++)
		{
			tempPlaceData[i-1] = placeData[i];
		}
		
		babyData = getResources().getStringArray(R.array.baby);
		typeData = getResources().getStringArray(R.array.type);
		moreData = getResources().getStringArray(R.array.more);
		
		// The last argument is the mapArray slot each grid writes into.
		placeAdapter = new GridAdapter(context, tempPlaceData, 1);
		babyAdapter = new GridAdapter(context, babyData, 2);
		typeAdapter = new GridAdapter(context, typeData, 3);
		moreAdapter = new GridAdapter(context, moreData, 4);
		
		placeView.setAdapter(placeAdapter);
		babyView.setAdapter(babyAdapter);
		typeView.setAdapter(typeAdapter);
		moreView.setAdapter(moreAdapter);
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch(v.getId())
		{
			case R.id.ok:
				Intent intent = new Intent();
				intent.putExtra("other", other.getText().toString());
				intent.putExtra("ageKey", this.ageKey);
				// Result code 1 with extras other and ageKey; ageKey is empty if no age was
				// picked.
				setResult(1, intent);
				finish();
				break;
		}
	}
	
	/**
	 * Appends the values of each non-null map in slot order, each followed by a full-width comma,
	 * then drops the last comma; for slots holding X and Y the text becomes X，Y. Within one map
	 * the order follows HashMap iteration. The field is overwritten, so hand edits are lost at the
	 * next selection change.
	 */
	private void updateBoard(Map<String,String>[] mArray, int flag) 
	{
		StringBuilder sBuilder = new StringBuilder();
		for(Map<String,String> map : mArray) 
		{
			if(map != null) 
			{
				Collection<String> col = map.values();
				for(String s : col) {
					sBuilder.append(s).append("，");
				}
			}
		}
		if(sBuilder.length() > 0) 
		{
			sBuilder.deleteCharAt(sBuilder.length() -1);
		}
		
		other.setText(sBuilder.toString());
	}
	
	/**
	 * Adapter for one checkbox grid; its map holds the checked item texts as both key and value,
	 * so two items with the same text share one entry.
	 */
	public class GridAdapter extends BaseAdapter
	{
		private Context context;
		private String[] items;
		private Map<String, String> map;
		private int flag;
		
		public GridAdapter(Context context, String[] items, int flag)
		{
			this.context = context;
			this.items = items;
			map = new HashMap<String, String>();
			this.flag = flag;
		}
		
		@Override
		public int getCount()
		{
			return items.length;
		}
		
		@Override
		public Object getItem(int position)
		{
			return items[position];
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		public Map<String, String> getMap()
		{
			return map;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if(convertView == null) 
			{
				// Inflated without a parent; recycled views come back here, so the listener and
				// check state below are reset for every position.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_check, null);
			}
			
			CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.check);
			checkBox.setText(items[position]);
			// The listener is replaced before setChecked so that restoring a recycled checkbox
			// reports to the current position, not the one the view showed before.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if(isChecked) 
					{
						map.put(items[position], items[position]);
					}else 
					{
						map.remove(items[position]);
					}
					// Placing the map in its slot on each change lets updateBoard include this
					// grid once any item in it has been toggled.
					mapArray[flag] = map;
					updateBoard(mapArray,0);
				}
			}); 
			// Restores the check state from the map; if it differs from the view's old state the
			// listener fires, rewriting the same entry and refreshing the summary.
			checkBox.setChecked(map.containsKey(items[position]));
			
			return convertView;
		}
		
	}
}
