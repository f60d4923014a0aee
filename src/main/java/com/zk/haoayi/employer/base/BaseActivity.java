/*
 * Gives every screen shared plumbing. onCreate records screen metrics and the current date and
 * time, and initTopLayout wires the title bar to onClick. Request helpers share one Volley queue,
 * and their failure listeners close the progress dialog and toast. Subclasses call setContentView
 * before initTopLayout and call super.onClick first, so the back button still finishes the screen.
 * Further helpers cover MD5 hashing, phone checks, saved address values, push registration and a
 * worker-count query that fills a view by id.
 */
package com.zk.haoayi.employer.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.baidu.android.pushservice.PushManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.system.SystemConfig;
import com.zk.haoayi.employer.utils.NetworkUtils;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 所有界面的基类：标题栏、网络请求队列、提示框、进度框
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	private static final String API_KEY = "haoayi_employer";

	/**
	 * The queue is static and tied to the application context it was made with. AppServer in the
	 * tests reads both fields by name, so renaming them breaks it.
	 */
	private static RequestQueue sRequestQueue;
	private static Context sQueueContext;

	public Context context;
	public RequestQueue mRequestQueue;
	public int screenWidth, screenHeight;
	public float density;

	public View backimg_layout, right, right_img, content;
	private TextView title;

	public Calendar c;
	public int _year, _month, _day, _hour, _minute;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		c = Calendar.getInstance();
		// These values are taken once at creation; _month follows Calendar and counts from 0, so
		// March is 2.
		_year = c.get(Calendar.YEAR);
		_month = c.get(Calendar.MONTH);
		_day = c.get(Calendar.DAY_OF_MONTH);
		_hour = c.get(Calendar.HOUR_OF_DAY);
		_minute = c.get(Calendar.MINUTE);
	}

	/**
	 * 整个应用共用一个请求队列
	 */
	public RequestQueue getRequestQueue() {
		// A new queue is made only when none exists or the application context has changed. The
		// old queue is stopped first so its dispatcher threads do not keep running beside the new
		// one.
		if (sRequestQueue == null || sQueueContext != getApplicationContext()) {
			if (sRequestQueue != null) {
				sRequestQueue.stop();
			}
			sQueueContext = getApplicationContext();
			sRequestQueue = Volley.newRequestQueue(sQueueContext);
		}
		return sRequestQueue;
	}

	/**
	 * 初始化标题栏
	 */
	public void initTopLayout(String titleText) {
		// Needs a layout with title, backimg_layout, right and right_img views, so it must follow
		// setContentView. All three clickable views route to this activity's onClick.
		title = (TextView) findViewById(R.id.title);
		backimg_layout = findViewById(R.id.backimg_layout);
		right = findViewById(R.id.right);
		right_img = findViewById(R.id.right_img);
		title.setText(titleText);
		backimg_layout.setOnClickListener(this);
		right.setOnClickListener(this);
		right_img.setOnClickListener(this);
	}

	/**
	 * right must be a TextView in the layout, or the cast below fails.
	 */
	public void setTitleRight(String text) {
		((TextView) right).setText(text);
		right.setVisibility(View.VISIBLE);
	}

	public void setTitleLeft(String text) {
		// Only whether text is null matters: null hides the back area, and any other value shows
		// it.
		backimg_layout.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	public void setRightImgVisiable(boolean visiable) {
		right_img.setVisibility(visiable ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backimg_layout) {
			finish();
		}
	}

	public void showToast(String msg, int duration) {
		Toast.makeText(this, msg, duration).show();
	}

	public void showProgressDialog(boolean show) {
		if (show) {
			showProgressDialog(this);
		} else {
			dismissProgressDialog();
		}
	}

	public void showProgressDialog(Context ctx) {
		// The dialog is created once per activity with the first context given, and later calls
		// reuse it. A finishing activity gets no show, since its window is going away.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(ctx);
			progressDialog.setMessage("请稍候...");
		}
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 请求失败（网络错误、超时或服务器出错）时关闭进度框并提示
	 */
	public Response.ErrorListener failureListener(final String msg) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgressDialog(false);
				showToast(msg, Toast.LENGTH_SHORT);
			}
		};
	}

	/**
	 * 列表请求失败时结束下拉刷新并提示
	 */
	public Response.ErrorListener failureListener(final PullToRefreshBase<?> listView, final String msg) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listView.onRefreshComplete();
				showToast(msg, Toast.LENGTH_SHORT);
			}
		};
	}

	/**
	 * 网络是否可用，不可用时提示
	 */
	public boolean isNetworkPrepared() {
		if (NetworkUtils.isNetworkPrepared(this)) {
			return true;
		}
		showToast("网络不可用，请检查网络设置", Toast.LENGTH_SHORT);
		return false;
	}

	public boolean isPhoneValidate(String phone) {
		// Accepts exactly 11 digits starting with 1; null, ten digits or a leading 2 all fail.
		return phone != null && phone.matches("^1\\d{10}$");
	}

	public String getMD5(String str) {
		try {
			// Each digest byte is masked to 0..255 and printed as two lowercase hex digits, so a
			// successful result is 32 characters. On any exception the empty string is returned
			// instead.
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 以apiKey的方式绑定百度推送
	 */
	public void initWithApiKey() {
		PushManager.startWork(getApplicationContext(), API_KEY);
	}

	public void saveUserAddressInfo(String addressId, String address, boolean changed) {
		CommonValue.saveUserAddressId(context, addressId);
		CommonValue.saveUserAddress(context, address);
		CommonValue.saveUserAddressState(context, changed);
	}

	/**
	 * 查询某服务类型的服务人员总数（ws.querySumWaiterNumByWork），显示在界面布局的R.id.waiter_count（TextView）中
	 */
	public void getWaiterCountForJob(final String workType) {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					// Only a Result of "0" updates the count text; another result or a parse
					// failure leaves the view as it was.
					if ("0".equals(object.getString("Result")))
						((TextView) findViewById(R.id.waiter_count)).setText("共有" + object.getString("num") + "位服务人员");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		getRequestQueue().add(new MyStringRequest(Request.Method.POST, SystemConfig.SERVER_URL, listener, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> pm = new HashMap<String, String>();
				pm.put(SystemConfig.FUNCTION_ID, SystemConfig.GET_WAITER_COUNT_FOR_JOB);
				// The body pairs the function id with a one-field JSON object, e.g. workType "3"
				// gives {"workType":"3"}.
				pm.put(SystemConfig.PARAMAS, new JSONObject(Collections.singletonMap("workType", workType)).toString());
				return pm;
			}
		});
	}
}
