/*
 * Shows a two-page image pager with a dot indicator, plus two buttons: the left one dials a fixed
 * number through the application object, and the right one places a package order, or opens the
 * login screen if the user is not logged in. The package list comes in as a serializable intent
 * extra, and ordering uses the code of its first entry. The order is a POST through the base
 * activity's request queue. When the reply's Result is "0", the parsed ServicePackage is handed to
 * BuyResumeActivity. onCreate must call initView before setViewPager, because the pager and dot
 * container are looked up there.
 */
package com.zk.haoayi.employer.activity.functionActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.BuyResumeActivity;
import com.zk.haoayi.employer.activity.UserLoginActivity;
import com.zk.haoayi.employer.application.MyApplication;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.entity.ServicePackage;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.utils.HttpClientUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 猎聘活动
 * 
 */
public class LiePinActivity extends BaseActivity {

	
	/**
	 * Drawable ids shown by the pager, one page per id; its size also sets the number of indicator
	 * dots.
	 */
	private List<Integer> infoList ;
	/**
	 * Index of the dot that is currently enabled; it starts at 0 to match the dot that
	 * initViewPager enables first.
	 */
	private int previousSelectPosition = 0;
	private Button left,right ;
	/**
	 * Dot size before scaling; with density 2 it gives 8 * 2 = 16 pixels per side.
	 */
	private int radius = 8;
	private List<ServicePackage> list ;
	private LinearLayout ll_point ;
	private ViewPager pager ;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lie_pin);
		initTopLayout(getString(R.string.liepin));
		initView();
		setViewPager();
	}
	private void initView(){
		try {
			// If the extra is not a List, the cast throws, the error is printed and list stays
			// null.
			list = (List<ServicePackage>) getIntent().getSerializableExtra("list");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Assigns the inherited queue that buyResume later adds its request to.
		mRequestQueue = getRequestQueue();
		left = (Button)findViewById(R.id.left);
		right = (Button)findViewById(R.id.right);
		pager = (ViewPager)findViewById(R.id.liepin_page);
		ll_point = (LinearLayout)findViewById(R.id.ll_points);
		// The activity itself handles both buttons and tells them apart by view id in onClick.
		right.setOnClickListener(this);
		left.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left:
			MyApplication.getInstance().dialPhone(context, "400-555-0100");
			break;
		case R.id.right:
			// Only logged-in users reach the order request; everyone else is sent to
			// UserLoginActivity.
			if(CommonValue.getUserLoginState(context)){
				buyResume();
			} else {
				Intent intent = new Intent(context,UserLoginActivity.class);
				context.startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	private void setViewPager(){
		infoList = new ArrayList<Integer>();
		infoList.add(R.drawable.fuwu);
		infoList.add(R.drawable.liucheng);

		ViewPagerAdapter adapter = new ViewPagerAdapter() ;
		pager.setAdapter(adapter);
		// Dots are created before initViewPager, which enables dot 0 and would find no child
		// otherwise.
		initIndicator(infoList.size());
		initViewPager();
	}
	private void initIndicator(int num){
		// Clears old dots so a repeated call does not add a second set.
		ll_point.removeAllViews();
		for(int i=0;i<num;i++){
			View v = new View(this);
			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_image_selector));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(radius*density), (int)(radius*density));
			// This margin is in raw pixels, unlike the density-scaled size.
			params.leftMargin = 10;
			v.setLayoutParams(params);
			// Every dot starts disabled, so exactly one is enabled once initViewPager marks the
			// current page.
			v.setEnabled(false);
			ll_point.addView(v);
		}
	}
	class ViewPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return infoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}
		@Override  
		public void destroyItem(ViewGroup container, int position, Object object) {  
		    container.removeView((View) object);  
		} 

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = new ImageView(context);
			view.setBackgroundDrawable(getResources().getDrawable(infoList.get(position)));
			container.addView(view, 0);
			return view;
		}
		
	}
	/**
	 * 购买
	 */
	protected void buyResume() {
		if(isNetworkPrepared()){
			showProgressDialog(true);
			Response.Listener<String> strListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// The dialog is closed before parsing, so it goes away on success, on a
					// non-zero Result and on a parse error.
					showProgressDialog(false);
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						// Only the string "0" counts as success; any other value, a missing key or
						// bad JSON shows the failure toast.
						if("0".equals(res)){
							ServicePackage sp = HttpClientUtils.getServicePackage(object);
							Intent intent = new Intent(context, BuyResumeActivity.class);
							intent.putExtra("tdBuy", true);
							intent.putExtra("sp", sp);
							intent.putExtra("title", getString(R.string.buy_service));
							context.startActivity(intent);
						} else {
							showToast("请求失败", Toast.LENGTH_SHORT);
						}

					} catch (Exception e) {
						showToast("请求失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			StringRequest mRequest = new MyStringRequest(Request.Method.POST, "https://api.service.example:8080/client?", strListener, failureListener("请求失败")){
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// The employer id and package code go into an inner map, which is turned into
					// a JSON string and sent as the single "params" field next to "functionId".
					Map<String, String> pm = new HashMap<String, String>() ;
					pm.put("employerId", CommonValue.getUserId(context));
					pm.put("code", list.get(0).getCode());
					JSONObject params = new JSONObject(pm);
					// The JSONObject was built from the map beforehand, so the same map can be
					// reused for the outer form fields.
					pm.clear();
					pm.put("functionId", "es.addEmployerPackOrderInfo");
					pm.put("params", params.toString());
					return pm;
				}
			};
			mRequestQueue.add(mRequest);
		}
	}

	private void initViewPager() {
		// Highlights the first dot to match the pager's starting page 0.
		ll_point.getChildAt(0).setEnabled(true);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				ll_point.getChildAt(previousSelectPosition).setEnabled(false);
				// The modulo keeps the index within the dot count; with 2 pages, position 1 gives
				// dot 1.
				ll_point.getChildAt(position % infoList.size()).setEnabled(true);
				previousSelectPosition = position % infoList.size();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
}
