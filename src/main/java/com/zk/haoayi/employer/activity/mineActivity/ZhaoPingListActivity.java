/*
 * Shows the employer's recruitment orders, filtered by a status code picked from a dropdown under
 * the title bar. onCreate reads the fromOrder flag and binds views, then asyncRecordData posts a
 * request that wraps employerId and the current type as a JSON string under a function id. When
 * the Result is "0", the parsed list is installed in the ListView. Picking a popup entry sets the
 * title text and type, then fetches the list again. When the screen is opened with fromOrder set,
 * the title back view and the back key both start MainTabActivity with CLEAR_TOP and index 2.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.tabsActivity.MainTabActivity;
import com.zk.haoayi.employer.adapter.MyPopupAdapter;
import com.zk.haoayi.employer.adapter.MyZhaoPinAdapter;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.entity.StatusCode;
import com.zk.haoayi.employer.entity.ZhaoPinOrder;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.utils.HttpClientUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 招聘需求
 */
public class ZhaoPingListActivity extends BaseActivity {

	private View back;
	private View view;
	private TextView tv;
	private ListView mlist;
	private MyZhaoPinAdapter adapter;
	/**
	 * Status filter sent as "type" in every list request; it starts at "0", matching the first
	 * popup entry, and only the popup changes it.
	 */
	private String type = "0";

	/**
	 * Set from the "fromOrder" intent extra in initView and read by onClick and onKeyDown to
	 * decide where back leads.
	 */
	public boolean fromOrder = false;// 是否由订单跳转而来

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhao_ping_list);
		initView();
		initdata();
	}

	private void initView() {
		fromOrder = getIntent().getBooleanExtra("fromOrder", false);
		// The inherited queue must be set here, before initdata runs, because asyncRecordData adds
		// its request to it.
		mRequestQueue = getRequestQueue();
		back = findViewById(R.id.backimg_layout);
		view = findViewById(R.id.titleLayout);
		tv = (TextView) findViewById(R.id.title);
		mlist = (ListView) findViewById(R.id.mlist);
		back.setOnClickListener(this);
		view.setOnClickListener(this);
	}

	private void initdata() {
		asyncRecordData();
	}

	/**
	 * A fresh adapter is built on each successful load, so a filter change replaces the list
	 * instead of appending to it.
	 */
	private void setData(List<ZhaoPinOrder> list) {
		MyZhaoPinAdapter adapter = new MyZhaoPinAdapter(context, list);
		mlist.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titleLayout:
			showPopup();
			break;
		}

		// Runs after super.onClick, so any back handling in the base class happens first;
		// CLEAR_TOP finishes activities above an existing MainTabActivity in the task.
		if (fromOrder && v.getId() == R.id.backimg_layout) {
			// 由订单跳转而来时，返回主界面
			Intent intent = new Intent(context, MainTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index", 2);
			context.startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		// Returning true consumes the back key so the default handling in super is skipped; every
		// other key, or back without fromOrder, falls through to super.
		if (fromOrder && keyCode == KeyEvent.KEYCODE_BACK) {
			handle = true;
			// 由订单跳转而来时，返回键回到主界面
			Intent intent = new Intent(context, MainTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index", 2);
			context.startActivity(intent);
		} else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}

	private void showPopup() {
		// Each entry pairs a title label with the code sent as type; its array index must equal
		// the popup row position used in onItemClick.
		final StatusCode data[] = { new StatusCode("所有订单", "0"),
				new StatusCode("显示中", "1"), new StatusCode("不显示", "2") };
		View v = LayoutInflater.from(context).inflate(R.layout.popup_item, null);
		ListView lv = (ListView) v.findViewById(R.id.list);
		MyPopupAdapter adapter = new MyPopupAdapter(context, data);
		lv.setAdapter(adapter);
		final PopupWindow pWindow = new PopupWindow(context);
		pWindow.setContentView(v);
		pWindow.setFocusable(true);
		pWindow.setBackgroundDrawable(new ColorDrawable());
		// Makes the popup match the parent's width and wrap its content's height, since the
		// PopupWindow is built from a context alone with no size.
		pWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pWindow.showAsDropDown(view);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: tapping the second row sets the title to "显示中" and type to "1", then
				// reloads the list filtered by "1".
				tv.setText(data[position].name);
				type = data[position].code;
				asyncRecordData();
				pWindow.dismiss();
			}
		});
	}

	/**
	 * 请求数据
	 */
	private void asyncRecordData() {
		// When isNetworkPrepared returns false, no dialog is shown and nothing is sent, so the
		// current list stays.
		if (isNetworkPrepared()) {
			showProgressDialog(true);
			Response.Listener<String> strListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Hidden before parsing so the dialog closes on the success path and on both
					// failure paths.
					showProgressDialog(false);
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						if ("0".equals(res)) {
							List<ZhaoPinOrder> list = HttpClientUtils.getZhaoPinList(object);
							// A null result from the parser leaves the previous adapter in place
							// without any toast.
							if (list != null) {
								setData(list);
							}
						} else {
							showToast(getString(R.string.load_fail),
									Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						showToast(getString(R.string.load_fail),
								Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			StringRequest mRequest = new MyStringRequest(Method.POST,
					"https://www.server.example:8080/client?", strListener, null) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Volley calls getParams when it builds the body, so it reads type at that
					// moment; example body: functionId "es.queryEmployerOrderList", params
					// {"employerId":…,"type":"1"}.
					Map<String, String> pm = new HashMap<String, String>();
					pm.put("employerId",
							CommonValue.getUserId(context));
					pm.put("type", type);
					JSONObject params = new JSONObject(pm);
					// The map is reused: the business fields are first serialized into a JSON
					// string, then cleared and replaced by the two envelope keys.
					pm.clear();
					pm.put("functionId", "es.queryEmployerOrderList");
					pm.put("params", params.toString());
					return pm;
				}
			};
			mRequestQueue.add(mRequest);
		}
	}

}
