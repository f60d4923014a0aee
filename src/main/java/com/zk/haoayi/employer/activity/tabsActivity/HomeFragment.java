/*
 * Builds the home tab: a looping, auto-scrolling banner with dot indicators, a city spinner and
 * image buttons that open other screens. The four care-type buttons open WaiterScanActivity with a
 * work type and position, and the temporary-order button opens LinshiOrderActivity. The two
 * service buttons set type and code, then call getTaocanInfo, which POSTs a package query and
 * opens LiePinActivity or TaoCanActivity with the parsed packages. The host MainTabActivity,
 * stored in onAttach, provides the request queue, progress dialog, toasts and screen density.
 * setViewPager, called from onActivityCreated, needs the views that initView finds during
 * onCreateView, and banner scrolling follows onResume and onPause.
 */
package com.zk.haoayi.employer.activity.tabsActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.CommercialScanActivity;
import com.zk.haoayi.employer.activity.LinshiOrderActivity;
import com.zk.haoayi.employer.activity.WaiterScanActivity;
import com.zk.haoayi.employer.activity.functionActivity.LiePinActivity;
import com.zk.haoayi.employer.activity.functionActivity.TaoCanActivity;
import com.zk.haoayi.employer.adapter.TestFragmentAdapter;
import com.zk.haoayi.employer.entity.AdvertiseInfo;
import com.zk.haoayi.employer.entity.ServicePackage;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.utils.HttpClientUtils;
import com.zk.haoayi.employer.utils.Type;
import com.zk.haoayi.employer.widget.viewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

	private View view;

	private AutoScrollViewPager pager;
	private LinearLayout ll_point;
	private View pre_loading;
	private TextView tv_count;
	private Spinner spinner;
	private ImageView yuesao, yuer, kanhu, linshi, zhongdian, liepin, taocan;

	private List<AdvertiseInfo> infoList;

	private MainTabActivity activity;

	/**
	 * Dot size in dp, scaled by activity.density into pixels: 8 at density 2.0 gives a 16 by 16
	 * pixel dot.
	 */
	private int radius = 8;
	/**
	 * Index of the enabled dot, kept within 0 to ids.length - 1 by the modulo in onPageSelected.
	 */
	private int previousSelectPosition = 0;

	private int[] ids;
	/**
	 * These are fields rather than locals because getParams and the response listener read them
	 * after onClick has returned.
	 */
	private String type;
	private String code;

	private TextView scan;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_home, null);
		initView();
		return view;
	}

	private void initView() {
		pager = (AutoScrollViewPager) view.findViewById(R.id.ad_pager);
		ll_point = (LinearLayout) view.findViewById(R.id.ll_points);
		pre_loading = view.findViewById(R.id.pre_loading);
		tv_count = (TextView) view.findViewById(R.id.hunt_count);
		spinner = (Spinner) view.findViewById(R.id.spinner);
		initSpinner();

		yuesao = (ImageView) view.findViewById(R.id.yuesao);
		yuer = (ImageView) view.findViewById(R.id.yuer);
		kanhu = (ImageView) view.findViewById(R.id.kanhu);
		linshi = (ImageView) view.findViewById(R.id.linshi);
		zhongdian = (ImageView) view.findViewById(R.id.zhongdiangong);
		liepin = (ImageView) view.findViewById(R.id.liepin_service);
		taocan = (ImageView) view.findViewById(R.id.taocan_service);

		yuesao.setOnClickListener(this);
		yuer.setOnClickListener(this);
		kanhu.setOnClickListener(this);
		linshi.setOnClickListener(this);
		zhongdian.setOnClickListener(this);
		liepin.setOnClickListener(this);
		taocan.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setViewPager();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainTabActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Banner scrolling runs only while the fragment is resumed; the null check covers a
		// fragment whose view was never created.
		if (pager != null)
			pager.startAutoScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (pager != null)
			pager.stopAutoScroll();
	}

	private void initSpinner() {
		String[] cities = getResources().getStringArray(R.array.city);
		// Uses the activity as its context, which is set in onAttach before onCreateView runs.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.item_spinner, cities);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		String workType = null;
		int position;
		Intent intent = null;
		// Cases that break fall through to the WaiterScanActivity launch after the switch, and
		// cases that return handle their own navigation. position is assigned in every breaking
		// case and default returns, which is why it is definitely assigned when it is used below.
		switch (v.getId()) {
		case R.id.scan:
			intent = new Intent(activity, CommercialScanActivity.class);
			activity.startActivity(intent);
			return;
		case R.id.yuesao:
			workType = Type.YUSAO;
			position = 0;
			break;
		case R.id.yuer:
			position = 1;
			workType = Type.YUER;
			break;
		case R.id.linshi:
			intent = new Intent(activity, LinshiOrderActivity.class);
			activity.startActivity(intent);
			return;
		case R.id.kanhu:
			position = 2;
			workType = Type.KANHU;
			break;
		case R.id.zhongdiangong:
			position = 3;
			workType = Type.ZDIAN;
			break;
		case R.id.liepin_service:
			// type and code must be set before the call, because the request built there reads
			// them.
			type = "1039";
			code = "01";
			getTaocanInfo();
			return;
		case R.id.taocan_service:
			type = "1039";
			code = "02";
			getTaocanInfo();
			return;
		default:
			return;
		}
		intent = new Intent(activity, WaiterScanActivity.class);
		intent.putExtra("workType", workType);
		intent.putExtra("position", position);
		activity.startActivity(intent);
	}

	private void getTaocanInfo() {
		if (activity.isNetworkPrepared()) {
			// The progress dialog is shown before sending, and the response listener hides it
			// before anything else.
			activity.showProgressDialog(true);
			Response.Listener<String> strListener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					activity.showProgressDialog(false);
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						if ("0".equals(res)) {
							// Each element of the PD array becomes one ServicePackage, keeping the
							// server's order.
							JSONArray jArray = object.getJSONArray("PD");
							ArrayList<ServicePackage> list = new ArrayList<ServicePackage>();
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject obj = jArray.getJSONObject(i);
								ServicePackage sp = HttpClientUtils.getServicePackage(obj);
								list.add(sp);
							}
							Intent intent = null;
							// code "01" opens LiePinActivity and "02" opens TaoCanActivity.
							if ("01".equals(code))
								intent = new Intent(activity, LiePinActivity.class);
							else if ("02".equals(code))
								intent = new Intent(activity, TaoCanActivity.class);
							// The list travels as a Serializable extra, and the title as a string
							// resource id rather than text.
							intent.putExtra("list", list);
							intent.putExtra("title", R.string.buy_service);
							activity.startActivity(intent);
						} else {
							activity.showToast("请求失败", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						activity.showToast("请求失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};

			StringRequest mRequest = new MyStringRequest(Request.Method.POST, "https://api.example:8080/client?",
					strListener, activity.failureListener("请求失败")) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Sends functionId plus a JSON string of the two fields, for example
					// {"type":"1039","code":"02"} for the package button.
					Map<String, String> pm = new HashMap<String, String>();
					pm.put("type", type);
					pm.put("code", code);
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "cm.queryPackList");
					pm.put("params", params.toString());
					return pm;
				}
			};
			activity.mRequestQueue.add(mRequest);
		}
	}

	private void setViewPager() {
		// The banner count set here drives both the number of dots and the modulo that maps pages
		// to dots.
		ids = new int[] { R.drawable.banner01, R.drawable.banner02, R.drawable.banner03 };
		initIndicator(ids.length);
		pager.setAdapter(new TestFragmentAdapter(activity, activity.getSupportFragmentManager(), ids));
		initViewPager();
	}

	// 初始化指示器图片
	private void initIndicator(int num) {
		// Cleared first so that calling this again does not add extra dots.
		ll_point.removeAllViews();
		// 为每一页创建一个指示点
		for (int i = 0; i < num; i++) {
			View v = new View(activity);

			// 给指示点设置背景
			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_image_selector));

			// 给指示点设置长宽
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (radius * activity.density),
					(int) (radius * activity.density));
			// The margin is in raw pixels and, unlike the dot size, is not scaled by density.
			params.leftMargin = 10;
			v.setLayoutParams(params);
			// Every dot starts disabled; initViewPager enables dot 0 and onPageSelected moves the
			// enabled state after that.
			v.setEnabled(false);
			ll_point.addView(v);
		}
	}

	// 初始化ViewPager
	private void initViewPager() {
		// 设置ViewPager起始位置
		int currentPos = ids.length * 300;
		pager.setCurrentItem(currentPos);
		pager.startAutoScroll();
		ll_point.getChildAt(0).setEnabled(true);
		// Pages advance every 4000 ms, and the factor 2.5 slows each page animation by that
		// amount.
		pager.setInterval(4000);
		pager.setScrollDurationFactor(2.5);
		pager.setStopScrollWhenTouch(true);

		// 给ViewPager添加事件监听
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pages map to dots by modulo. For example, page 904 gives 904 % 3 = 1, so the old
				// dot is disabled, dot 1 is enabled and 1 is stored for the next change.
				ll_point.getChildAt(previousSelectPosition).setEnabled(false);
				ll_point.getChildAt(position % ids.length).setEnabled(true);
				previousSelectPosition = position % ids.length;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
}
