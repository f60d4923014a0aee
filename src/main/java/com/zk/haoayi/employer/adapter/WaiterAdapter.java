/*
 * Fills a grid of worker cards from a list of SPICWaiter entries and runs the paid phone-call flow
 * behind each card's phone icon. A tap from a logged-out user opens the login screen. Otherwise
 * the row index goes into dialPos, and makeCall asks the server for the employer's remaining view
 * count and whether this worker was called before. showAlertDialog then offers either buying a
 * package (BuyResume) or confirming the call, which logs it (upLoadPhoneRecord) and dials. Each
 * request posts a functionId plus a JSON params string through the host activity's request queue.
 */
package com.zk.haoayi.employer.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.BuyResumeActivity;
import com.zk.haoayi.employer.activity.UserLoginActivity;
import com.zk.haoayi.employer.activity.WaiterScanActivity;
import com.zk.haoayi.employer.application.MyApplication;
import com.zk.haoayi.employer.entity.SPICWaiter;
import com.zk.haoayi.employer.entity.ServicePackage;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.utils.HttpClientUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WaiterAdapter extends BaseAdapter {

	private List<SPICWaiter> list;
	private WaiterScanActivity activity;
	private int position;
	public boolean isFirstLoading = true;
	private DisplayImageOptions options;
	/**
	 * Index of the row whose phone icon was tapped last; the request parameters and the dialog's
	 * confirm button read the worker from list at this index when they run.
	 */
	public int dialPos;

	public WaiterAdapter(Activity activity, List<SPICWaiter> list) {
		// The cast requires a WaiterScanActivity; any other activity throws ClassCastException
		// here. Network checks, progress, toasts and the request queue all come from that
		// activity.
		this.activity = (WaiterScanActivity) activity;
		this.list = list;
		// Head images are cached in memory and on disk, and the def drawable shows while loading,
		// for an empty path and on failure. RGB_565 halves bitmap memory compared with ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(R.drawable.def)
				.showImageForEmptyUri(R.drawable.def)
				.showImageOnFail(R.drawable.def).bitmapConfig(Config.RGB_565)
				.build();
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

	/**
	 * Appends to the current list instead of replacing it, then redraws; this suits page-by-page
	 * loading.
	 */
	public void upData(List<SPICWaiter> list){
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public List<SPICWaiter> getList() {
		return list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		this.position = position ;
		// Recycled views are reused; the child views are still looked up on every call.
		if (convertView == null) {
			LayoutInflater inf = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inf.inflate(R.layout.item_waiter_grid, null);
		}
		
		TextView waitername = (TextView) convertView
				.findViewById(R.id.waiterName);
		TextView clickNum = (TextView) convertView.findViewById(R.id.clickNum);
		TextView age = (TextView) convertView.findViewById(R.id.waiterAge);
		
		TextView place = (TextView) convertView.findViewById(R.id.waiterPlace);
		
		ImageView head = (ImageView) convertView.findViewById(R.id.waiterHead);
		ImageView phone = (ImageView) convertView.findViewById(R.id.phone);
		
		
		// The head image path from the entity is appended to the server base address.
		String pic ="https://www.app-server.example/"+ list.get(position).getHeadImg() ;
			ImageLoader.getInstance().displayImage(pic, head, options);
		
		age.setText(list.get(position).getAge());
		waitername.setText(list.get(position).getName());
		clickNum.setText("点击量：" + list.get(position).getClicknum());
		place.setText(list.get(position).getNativePlace());
		
		// Stars are set on every bind because a recycled view still shows the previous row's
		// stars.
		setStarLevel(convertView, list.get(position).getQuality());
		phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!CommonValue.getUserLoginState(activity)){
					Intent intent = new Intent(activity,UserLoginActivity.class);
					activity.startActivity(intent);
				}else{
					// The final position parameter is captured by this listener, so dialPos
					// records the row that was actually tapped.
					dialPos = position ;
					makeCall();
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Enables the first starLevel of the five star images and disables the rest. A level outside
	 * 0–5 matches no case, so the view keeps its earlier star state.
	 */
	private void setStarLevel(View convertView, int starLevel) {
		ImageView star1 = (ImageView) convertView.findViewById(R.id.star1);
		ImageView star2 = (ImageView) convertView.findViewById(R.id.star2);
		ImageView star3 = (ImageView) convertView.findViewById(R.id.star3);
		ImageView star4 = (ImageView) convertView.findViewById(R.id.star4);
		ImageView star5 = (ImageView) convertView.findViewById(R.id.star5);

		switch (starLevel) {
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
		}

	}
	
	private void makeCall(){
		// Nothing happens when the activity reports the network as not ready.
		if(activity.isNetworkPrepared()){
			activity.showProgressDialog(true);
			
			Listener<String> strListener = new Listener<String>() {
				@Override
				public void onResponse(String response) {
					activity.showProgressDialog(false);
					try {
						JSONObject object = new JSONObject(response);
						// getString throws if Result, num or flag is missing, and the catch below
						// shows the same failure toast.
						String res = object.getString("Result") ;
						String num = object.getString("num");
						String flag = object.getString("flag");
						// A Result of "0" means success, and only then are num and flag shown in
						// the dialog.
						if("0".equals(res)){
							showAlertDialog(num,flag);
						}else{
							activity.showToast("请求失败", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						activity.showToast("请求失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.app-server.example:8080/client?", strListener, activity.failureListener("请求失败")) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> pm = new HashMap<String, String>();
					// The inner params JSON is built before the clear, so it holds the two ids,
					// and the same map then carries the outer form fields.
					pm.put("employerId", CommonValue.getUserId(activity));
					pm.put("waiterId", list.get(dialPos).getId());
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "es.queryEmployerSeeWaiterNum");
					pm.put("params", params.toString());
					return pm;
				}
			};
			activity.getRequestQueue().add(mRequest);
		}
	}

	protected void showAlertDialog(final String num,String flag) {
		View view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog, null);
		TextView title = (TextView)view.findViewById(R.id.title);
		TextView message = (TextView)view.findViewById(R.id.message);
		TextView sub = (TextView)view.findViewById(R.id.sub_msg);
		Button left = (Button)view.findViewById(R.id.left);
		Button right = (Button)view.findViewById(R.id.right);
		String msg;
		// A num of "0" means no views remain, so the dialog offers buying a package instead of a
		// call.
		if("0".equals(num)){
			msg = activity.getString(R.string.kaitong_99);
			String tips = activity.getString(R.string.tips_99) ;
			 Spannable sp = new SpannableString(msg);
			 Spannable tip = new SpannableString(tips);
			 // The span offsets are fixed positions in the resource texts and must change if those
			 // strings change.
			 sp.setSpan(new ForegroundColorSpan(Color.RED), 16, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			 sp.setSpan(new ForegroundColorSpan(Color.RED), 25, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			 sp.setSpan(new ForegroundColorSpan(Color.RED), 43, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				message.setText(sp);
				
				tip.setSpan(new ForegroundColorSpan(Color.RED), 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tip.setSpan(new AbsoluteSizeSpan(24, true), 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sub.setText(tip);
				sub.setVisibility(View.VISIBLE);
			right.setText("立即开通");
		}else{
			right.setText("确定");
			if("0".equals(flag)){//可以拨打
				msg = "    您剩余查看服务人员条数为 "+num+"，拨打一次服务人员电话条数减少 1，确认拨打吗？";
				 Spannable sp = new SpannableString(msg);
				 // The prefix is 4 spaces plus 12 characters plus a space, so num starts at index
				 // 17. With num "3", the count is red over 17–18 and the second span colours the
				 // "1" at 34–35.
				 sp.setSpan(new ForegroundColorSpan(Color.RED), 17, 17+num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				 sp.setSpan(new ForegroundColorSpan(Color.RED), 17+num.length()+16, 17+num.length()+17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				 message.setText(sp);
			}else{
				msg = "    您已经拨打过该服务人员，三个月之内再次拨打将不会扣除简历查看条数";
				message.setText(msg);
			}
		}
		// The dialog is shown before setContentView, and its width is 90% of the activity's
		// screenWidth, so 1080 pixels gives 972.
		final Dialog dialog = new Dialog(activity, R.style.Alert_dialog);
		dialog.show();
		dialog.setContentView(view,
				new LinearLayout.LayoutParams((int) (activity.screenWidth * 0.9),
						LinearLayout.LayoutParams.WRAP_CONTENT));
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm button buys when num is "0"; otherwise it logs the call for the
				// worker at dialPos and dials that worker's phone.
				if("0".equals(num)){
					BuyResume();
				}else{
					upLoadPhoneRecord(list.get(dialPos).getId());
					MyApplication.getInstance().dialPhone(activity,list.get(dialPos).getPhone());
				}
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Records that the employer called this worker. It runs without a network check or progress
	 * dialog, and the response is only parsed.
	 */
	protected void upLoadPhoneRecord(final String waiterId){
		Listener<String> strListener = new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					String res = object.getString("Result") ;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.app-server.example:8080/client?", strListener, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> pm = new HashMap<String, String>();
				pm.put("employerId", CommonValue.getUserId(activity));
				pm.put("waiterId", waiterId);
				JSONObject params = new JSONObject(pm);
				pm.clear();
				pm.put("functionId", "es.addEmployerSeeWaiterInfo");
				pm.put("params", params.toString());
				return pm;
			}
		};
		activity.getRequestQueue().add(mRequest);
	}
	
	/**
	 * Asks the server to create a package order under a fixed code. On success it opens
	 * BuyResumeActivity with a title and the parsed ServicePackage as extras.
	 */
	protected void BuyResume(){
		if(activity.isNetworkPrepared()){
			activity.showProgressDialog(true);
			Listener<String> strListener = new Listener<String>() {
				@Override
				public void onResponse(String response) {
					activity.showProgressDialog(false);
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result") ;
						if("0".equals(res)){
							ServicePackage sp = HttpClientUtils.getServicePackage(object);
							
							Intent intent = new Intent(activity, BuyResumeActivity.class);
							intent.putExtra("title", activity.getString(R.string.buy_service));
							intent.putExtra("sp", sp);
							activity.startActivity(intent);
						}else{
							activity.showToast("请求失败", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						activity.showToast("请求失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.app-server.example:8080/client?", strListener, activity.failureListener("请求失败")) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> pm = new HashMap<String, String>();
					pm.put("employerId", CommonValue.getUserId(activity));
					pm.put("code", "00_01_00");
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "es.addEmployerPackOrderInfo");
					pm.put("params", params.toString());
					return pm;
				}
			};
			activity.getRequestQueue().add(mRequest);
		}
	}
}
