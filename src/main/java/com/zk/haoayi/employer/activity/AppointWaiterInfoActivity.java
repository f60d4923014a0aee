/*
 * Shows one waiter's profile to an employer and lets the employer pay for and place a call to
 * them. onCreate reads the intent, registers an outgoing-call receiver and starts a background
 * fetch; a Result of "0" fills the header, star rating, head image and tab pager. Tapping the left
 * button asks the server for the employer's remaining view count, and the dialog shown either
 * opens a package purchase or logs the view and dials. setPhoneCall sets a flag that the next
 * onResume consumes to ask whether an interview was agreed. Every request posts a functionId plus
 * a JSON-encoded params string to the same endpoint.
 */
package com.zk.haoayi.employer.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.adapter.ProfileFragmentAdapter;
import com.zk.haoayi.employer.application.MyApplication;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.entity.ProfileBase;
import com.zk.haoayi.employer.entity.ProfileRes;
import com.zk.haoayi.employer.entity.ProfileVer;
import com.zk.haoayi.employer.entity.ProfileVid;
import com.zk.haoayi.employer.entity.ServicePackage;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.receiver.MyReceiver;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.utils.BitmapLoading;
import com.zk.haoayi.employer.utils.HttpClientUtils;
import com.zk.haoayi.employer.utils.MyAsyncTask;
import com.zk.haoayi.employer.viewpagerindicator.TabPageIndicator;
import com.zk.haoayi.employer.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppointWaiterInfoActivity extends BaseActivity implements MyReceiver.InPhoneCall {
	private ViewPager pager;
	private TabPageIndicator indicator;
	private ProfileFragmentAdapter adapter;

	private TextView tv_waiter_age;
	private CircleImageView img_waiter_head;
	private TextView tv_waiter_name;
	private TextView tv_waiter_native;
	private TextView tv_waiter_salary;
	private View loading, content;
	private Button leftButton, rightButton;

	/**
	 * Head image bitmap; written by setWaiterHeadImg, possibly from its download thread, and
	 * recycled in onDestroy.
	 */
	public Bitmap bm;
	/**
	 * Parsed profile keyed by baseInfo, resumes, videos and vertifies; the four public profile
	 * fields below are cast out of it.
	 */
	public Map<String, Object> map;
	public String waiterId, orderId;
	/**
	 * Returned by getPhoneNumber until setBaseData overwrites it with the fetched profile's phone.
	 */
	private String phone = "10010";

	/**
	 * isCalled is set through setPhoneCall and cleared in onResume; enabled and fromScan are only
	 * read from the intent in initView.
	 */
	private boolean isCalled = false, enabled = false, fromScan=false;

	public ProfileBase profileBase;
	public List<ProfileRes> profileResList;
	public List<ProfileVid> profileVidList;
	public List<ProfileVer> profileVerList;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or
	 * unregisterReceiver throws.
	 */
	private MyReceiver mReceiver = new MyReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_waiter_info);
		initTopLayout(getString(R.string.resume));
		// Must run before asyncDataFromServer, because it reads waiterId, which the fetch sends,
		// and sets mRequestQueue, which every later Volley request uses.
		initView();
		registerReceiver();
		asyncDataFromServer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isCalled) {
			// Cleared before showing the dialog so that it appears once per reported call, not on
			// every later resume.
			isCalled = false;
			showCustomDialog();
		}
	}

	private void setPhoneStateListener() {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
		tManager.listen(new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
				switch (state) {
				case TelephonyManager.CALL_STATE_OFFHOOK:
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					break;
				}
			}
		}, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Not cancelable, so back cannot dismiss it; the positive button posts the interview result,
	 * and the null negative listener simply closes the dialog.
	 */
	private void showCustomDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.isInterview);
		builder.setPositiveButton(R.string.interview_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				upInterviewResult();

			}
		}).setNegativeButton(R.string.interview_fail,null);
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Sends the interview result without a progress dialog and with no error listener; only the
	 * response's Result field is parsed, and parse failures are only printed.
	 */
	protected void upInterviewResult() {
		Response.Listener<String> strListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					String res = new JSONObject(response).getString("Result");
					if ("0".equals(res)) {

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.service.example:8080/client?", strListener, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> pm = new HashMap<String, String>();
				pm.put("employerId", CommonValue.getUserId(context));
				pm.put("waiterId", waiterId);
				// JSONObject copies the map's entries here, so clearing pm afterwards and reusing
				// it for the outer form fields leaves the params string intact.
				JSONObject params = new JSONObject(pm);
				pm.clear();
				pm.put("functionId", "es.saveEmployerAppointInterviewInfo");
				pm.put("params", params.toString());
				return pm;
			}
		};
		mRequestQueue.add(mRequest);
	}

	/**
	 * Listens for ACTION_NEW_OUTGOING_CALL with a receiver registered at runtime for this
	 * activity's lifetime.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		this.registerReceiver(mReceiver, filter);
	}

	private void unRegisterReceiver() {
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		unRegisterReceiver();
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
			bm = null;
		}
		super.onDestroy();
	}

	public String getPhoneNumber() {
		return phone;
	}

	@Override
	public void setPhoneCall(boolean called) {
		isCalled = called;
	}

	/**
	 * waiterId and fromScan come from getExtras(), while enabled uses getBooleanExtra with a
	 * default of true.
	 */
	private void initView() {
		fromScan = getIntent().getExtras().getBoolean("fromScan", false);
		mRequestQueue = getRequestQueue();
		waiterId = getIntent().getExtras().getString("waiterId");
		orderId = CommonValue.getUserOrderId(context);
		enabled = getIntent().getBooleanExtra("enabled", true);
		content = findViewById(R.id.content);
		img_waiter_head = (CircleImageView) findViewById(R.id.head);
		tv_waiter_age = (TextView) findViewById(R.id.age);
		tv_waiter_name = (TextView) findViewById(R.id.name);
		tv_waiter_native = (TextView) findViewById(R.id.place);
		tv_waiter_salary = (TextView) findViewById(R.id.salary);

		leftButton = (Button) findViewById(R.id.leftButton);
		rightButton = (Button) findViewById(R.id.rightButton);
		loading = findViewById(R.id.loading_layout);
	}

	/**
	 * Called only from setBaseData, so the pager and its adapter are created only after profile
	 * data has arrived.
	 */
	private void setViewPager() {
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		adapter = new ProfileFragmentAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
	}

	/**
	 * Besides filling the text fields, it replaces phone, decodes or downloads the head image and
	 * sets the star count from the quality value.
	 */
	public void setBaseData(ProfileBase info) {
		setViewPager();
		tv_waiter_age.setText(info.getAge());
		tv_waiter_name.setText(info.getName());
		tv_waiter_native.setText(info.getNativePlace());
		tv_waiter_salary.setText(info.getMoney());
		phone = info.getPhone();
		setWaiterHeadImg(info.getHeadImg());
		setWaiterStarLevel(info.getQuality());
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own ids first; only leftButton is handled here, and it starts
		// the view-count query.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftButton:
			makeCall();
			break;
		default:
			break;
		}
	}

	/**
	 * Requires Result, num and flag in the response; getString throws on a missing key, so a
	 * failure reply without num still ends in the catch and shows the same toast.
	 */
	private void makeCall() {
		if (isNetworkPrepared()) {
			showProgressDialog(true);
			Response.Listener<String> strListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					showProgressDialog(false);
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						String num = object.getString("num");
						String flag = object.getString("flag");
						if ("0".equals(res)) {
							showAlertDialog(num, flag);
						} else {
							showToast("请求失败", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						showToast("请求失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.service.example:8080/client?", strListener, failureListener("请求失败")) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> pm = new HashMap<String, String>();
					pm.put("employerId", CommonValue.getUserId(context));
					pm.put("waiterId", waiterId);
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "es.queryEmployerSeeWaiterNum");
					pm.put("params", params.toString());
					return pm;
				}
			};
			mRequestQueue.add(mRequest);
		}
	}

	/**
	 * The num "0" branch highlights fixed character ranges of string resources, so editing
	 * kaitong_99 or tips_99 requires moving those offsets too.
	 */
	protected void showAlertDialog(final String num, String flag) {
		View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView message = (TextView) view.findViewById(R.id.message);
		TextView sub = (TextView) view.findViewById(R.id.sub_msg);
		Button left = (Button) view.findViewById(R.id.left);
		Button right = (Button) view.findViewById(R.id.right);
		String msg = "";
		if ("0".equals(num)) {
			msg = getString(R.string.kaitong_99);
			String tips = getString(R.string.tips_99);
			Spannable sp = new SpannableString(msg);
			Spannable tip = new SpannableString(tips);
			sp.setSpan(new ForegroundColorSpan(Color.RED), 16, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.RED), 25, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.RED), 43, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			message.setText(sp);
			tip.setSpan(new ForegroundColorSpan(Color.RED), 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tip.setSpan(new AbsoluteSizeSpan(24, true), 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sub.setText(tip);
			sub.setVisibility(View.VISIBLE);
			right.setText("立即开通");
		} else {
			right.setText("确定");
			if ("0".equals(flag)) {
				// The prefix is four spaces plus twelve characters, so num starts at index 17;
				// with num "12" the red span covers 17–19 and the later span covers 35–36, the
				// digit "1".
				msg = "    您剩余查看服务人员条数为 " + num + "，拨打一次服务人员电话条数减少 1，确认拨打吗？";
				Spannable sp = new SpannableString(msg);
				sp.setSpan(new ForegroundColorSpan(Color.RED), 17, 17 + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new ForegroundColorSpan(Color.RED), 33 + num.length(), 34 + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				message.setText(sp);
			} else {
				msg = "    您已经拨打过该服务人员，三个月之内再次拨打将不会扣除简历查看条数";
				message.setText(msg);
			}
		}
		final Dialog dialog = new Dialog(context, R.style.Alert_dialog);
		// The dialog is shown before setContentView; the content is 90% of the screen width, for
		// example 972 px on a 1080 px screen.
		dialog.show();
		dialog.setContentView(view, new LinearLayout.LayoutParams((int) (screenWidth * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT));
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no views left, this opens the purchase; otherwise it logs the view and then
				// dials profileBase's phone, which is the same value setBaseData copied into
				// phone.
				if ("0".equals(num)) {
					BuyResume();
				} else {
					upLoadPhoneRecord();
					MyApplication.getInstance().dialPhone(context, profileBase.getPhone());
				}
				dialog.cancel();
			}
		});
	}

	/**
	 * Records the view without a progress dialog or error listener; it is sent before dialing, and
	 * the dial does not wait for the reply.
	 */
	protected void upLoadPhoneRecord() {
		Response.Listener<String> strListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					String res = new JSONObject(response).getString("Result");
					if ("0".equals(res)) {

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.service.example:8080/client?", strListener, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> pm = new HashMap<String, String>();
				pm.put("employerId", CommonValue.getUserId(context));
				pm.put("waiterId", waiterId);
				JSONObject params = new JSONObject(pm);
				pm.clear();
				pm.put("functionId", "es.addEmployerSeeWaiterInfo");
				pm.put("params", params.toString());
				return pm;
			}
		};
		mRequestQueue.add(mRequest);
	}

	/**
	 * Creates a package order using the fixed code shown; on Result "0" it converts the response
	 * into a ServicePackage and opens BuyResumeActivity with a title and that package.
	 */
	protected void BuyResume() {
		if (isNetworkPrepared()) {
			showProgressDialog(true);
			Response.Listener<String> strListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					showProgressDialog(false);
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						if ("0".equals(res)) {
							ServicePackage sp = HttpClientUtils.getServicePackage(object);
							Intent intent = new Intent(context, BuyResumeActivity.class);
							intent.putExtra("title", getString(R.string.buy_service));
							intent.putExtra("sp", sp);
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
			StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.service.example:8080/client?", strListener, failureListener("请求失败")) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> pm = new HashMap<String, String>();
					pm.put("employerId", CommonValue.getUserId(context));
					pm.put("code", "00_01_00");
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "es.addEmployerPackOrderInfo");
					pm.put("params", params.toString());
					return pm;
				}
			};
			mRequestQueue.add(mRequest);
		}
	}

	/**
	 * Contract for handing a waiter's base profile to a receiver.
	 */
	public interface InterForFragmentData {
		void setData(ProfileBase info);
	}

	/**
	 * Values 0–5 enable exactly the first i stars and disable the rest; for example, 3 enables
	 * stars 1–3 and disables 4–5, and any other value leaves every star unchanged.
	 */
	private void setWaiterStarLevel(int i) {
		ImageView star1 = (ImageView) findViewById(R.id.star1);
		ImageView star2 = (ImageView) findViewById(R.id.star2);
		ImageView star3 = (ImageView) findViewById(R.id.star3);
		ImageView star4 = (ImageView) findViewById(R.id.star4);
		ImageView star5 = (ImageView) findViewById(R.id.star5);
		switch (i) {
		case 0:
			star1.setEnabled(false);
			star2.setEnabled(false);
			star3.setEnabled(false);
			star4.setEnabled(false);
			star5.setEnabled(false);
			break;
		case 1:
			star1.setEnabled(true);
			star2.setEnabled(false);
			star3.setEnabled(false);
			star4.setEnabled(false);
			star5.setEnabled(false);
			break;
		case 2:
			star1.setEnabled(true);
			star2.setEnabled(true);
			star3.setEnabled(false);
			star4.setEnabled(false);
			star5.setEnabled(false);
			break;
		case 3:
			star1.setEnabled(true);
			star2.setEnabled(true);
			star3.setEnabled(true);
			star4.setEnabled(false);
			star5.setEnabled(false);
			break;
		case 4:
			star1.setEnabled(true);
			star2.setEnabled(true);
			star3.setEnabled(true);
			star4.setEnabled(true);
			star5.setEnabled(false);
			break;
		case 5:
			star1.setEnabled(true);
			star2.setEnabled(true);
			star3.setEnabled(true);
			star4.setEnabled(true);
			star5.setEnabled(true);
			break;
		default:
			break;
		}
	}

	private void setWaiterHeadImg(final String headImg) {
		// decodeFile returns null when the cached file is missing or unreadable, which triggers
		// the download thread below.
		bm = BitmapFactory.decodeFile(BitmapLoading.getUserHeadFilesDir(context) + headImg);
		if (bm != null) {
			img_waiter_head.setImageBitmap(bm);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs the network load off the UI thread and posts only the setImageBitmap
					// call back to it; a failed download leaves the view as it was.
					bm = BitmapLoading.loadWaiterHeadFromServer(headImg);
					if (bm != null) {
						runOnUiThread(new Runnable() {
							public void run() {
								img_waiter_head.setImageBitmap(bm);
							}
						});
					}
				}
			}).start();
		}
	}

	public void asyncDataFromServer() {
		AsyncDataTask task = new AsyncDataTask();
		task.execute();
	}

	/**
	 * MyAsyncTask's hooks split the work: onPreExecute shows progress, doTaskBackground posts
	 * synchronously through HttpClientUtils, and doPostExecute handles the result.
	 */
	class AsyncDataTask extends MyAsyncTask<Void, Void, JSONObject> {

		@Override
		public JSONObject doTaskBackground(Void... params) {

			Map<String, String> pm = new HashMap<String, String>();
			pm.put("waiterId", waiterId);
			JSONObject body = new JSONObject(pm);
			pm.clear();
			pm.put("functionId", "ws.queryWaiterInfo");
			pm.put("params", body.toString());
			return HttpClientUtils.sendPost("https://www.service.example:8080/client?", pm);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(true);
		}

		@Override
		public void doPostExecute(JSONObject result) {
			showProgressDialog(false);
			// res starts empty, so a null result or a missing Result key falls through to the
			// failure toast, and the exception is only printed.
			String res = "";
			try {
				res = result.getString("Result");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if ("0".equals(res)) {

				map = HttpClientUtils.getUserBaseInfo(result);
				profileBase = (ProfileBase) map.get("baseInfo");
				profileResList = (List<ProfileRes>) map.get("resumes");
				profileVidList = (List<ProfileVid>) map.get("videos");
				profileVerList = (List<ProfileVer>) map.get("vertifies");

				// If the parse yields no base info, the content stays hidden and no toast is
				// shown.
				if (profileBase != null) {
					setBaseData(profileBase);
					content.setVisibility(View.VISIBLE);
				}
			} else {
				showToast("获取数据失败", Toast.LENGTH_SHORT);
			}

		}
	}
}
