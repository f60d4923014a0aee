/*
 * Binds a list of SPICWaiter records into the rows of a MyAppointActivity list, showing the head
 * image, grade badge, star rating and text fields, and sets the three row buttons from each
 * record's status string. Button taps go through MyOnClickListener. Depending on status and
 * contract id, a tap opens ZhaoPinCriticalActivity with a type code, posts a bind request through
 * setBind, opens ElecContractActivity, or fetches contract details through contractView. Both
 * network methods act only when the activity reports the network as prepared. They post a
 * JSON-wrapped parameter map to the activity's request queue, and on success they either change
 * the shared list in place or start another screen.
 */
package com.zk.haoayi.employer.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.ZhaoPinCriticalActivity;
import com.zk.haoayi.employer.activity.mineActivity.ContractDetailsActivity;
import com.zk.haoayi.employer.activity.mineActivity.ElecContractActivity;
import com.zk.haoayi.employer.activity.mineActivity.MyAppointActivity;
import com.zk.haoayi.employer.entity.SPICWaiter;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.utils.Type;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppointInterviewAdapter extends BaseAdapter {
	/**
	 * The constructor casts its Activity argument to this type, so passing any other activity
	 * throws ClassCastException. The cast is what gives access to isNetworkPrepared, showToast,
	 * showProgressDialog, failureListener and getRequestQueue.
	 */
	private MyAppointActivity activity;
	/**
	 * The caller's own list reference, not a copy, so setBind's status change is written straight
	 * into the data the caller holds.
	 */
	private List<SPICWaiter> list;

	/**
	 * Memory and disk caching with the def drawable while loading, for an empty path and on
	 * failure; RGB_565 stores 2 bytes per pixel instead of 4.
	 */
	private DisplayImageOptions options;

	private ListView lv;
	public boolean isFirstLoading = true;


	public AppointInterviewAdapter(Activity activity, ListView lv, List<SPICWaiter> list) {
		this.activity = (MyAppointActivity)activity;
		this.list = list;

		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.def).showImageForEmptyUri(R.drawable.def)
				.showImageOnFail(R.drawable.def).bitmapConfig(Bitmap.Config.RGB_565).build();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_waiter_interview, null);
		}
		// Tagged on every bind, so a recycled row carries the head path of the record it now
		// shows.
		convertView.setTag(list.get(position).getHeadImg());
		TextView name = (TextView)convertView.findViewById(R.id.name);
		TextView place = (TextView)convertView.findViewById(R.id.place);
		TextView age = (TextView)convertView.findViewById(R.id.age);
		TextView job = (TextView)convertView.findViewById(R.id.job);
		TextView clickNum = (TextView)convertView.findViewById(R.id.clickNum);
		final Button left = (Button)convertView.findViewById(R.id.left);
		final Button left_down = (Button)convertView.findViewById(R.id.left_down);
		final Button right = (Button)convertView.findViewById(R.id.right);

		ImageView head = (ImageView)convertView.findViewById(R.id.head);
		ImageView verLevel = (ImageView)convertView.findViewById(R.id.verLevel);
		// The image path from the record is appended to the server base address; the options above
		// supply the placeholder.
		ImageLoader.getInstance().displayImage("https://www.appserver.example/" + list.get(position).getHeadImg(),head,options);
		// Only the first character of the grade picks the badge, e.g. grade "3x" gives jinpai.
		verLevel.setImageResource(getVerLevel(list.get(position).getGrade()));
		name.setText(list.get(position).getName());
		age.setText(list.get(position).getAge());
		place.setText(list.get(position).getNativePlace());
		job.setText(list.get(position).getExpectWork());
		clickNum.setText(list.get(position).getClicknum());
		setStarLevel(convertView,list.get(position).getQuality());

		// Recycled rows get their buttons reset from this record's status, and fresh listeners
		// capture this position, replacing those of the record shown before.
		setButton(left, left_down, right, position);
		left.setOnClickListener(new MyOnClickListener(left, left_down, right, position));
		left_down.setOnClickListener(new MyOnClickListener(left, left_down, right, position));
		right.setOnClickListener(new MyOnClickListener(left, left_down, right, position));

		return convertView;
	}

	/**
	 * Status "0" shows pass and unbind and hides left_down. Status "1" shows shuangyue and bind,
	 * with left_down hidden for Type.CLEAN work and shown (with left at 12sp) otherwise. Any other
	 * status changes nothing, so a recycled row keeps its previous buttons.
	 */
	private void setButton(Button left, Button left_down, Button right, int position) {
		if ("0".equals(list.get(position).getStatus())){
//			未处理表示是待面试
			left.setText(R.string.pass);
			left.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
			right.setText(R.string.unbind);
			left_down.setVisibility(View.GONE);
		}else if ("1".equals(list.get(position).getStatus())){
			if (Type.CLEAN.equals(list.get(position).getExpectWorkNo())){
				left_down.setVisibility(View.GONE);
				left.setText(R.string.shuangyue);
				left.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
				right.setText(R.string.bind);
			}else {
//				双月和绑定
				left.setText(R.string.shuangyue);
				left.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
				right.setText(R.string.bind);
//				电子合同
//				判断当前阿姨是否已生成合同
				if ("".equals(list.get(position).getContractId())){
					left_down.setText("签订电子合同");
				}else {
					left_down.setText("查看电子合同");
				}
				left_down.setVisibility(View.VISIBLE);
			}
		}
	}
	
    /**
     * A grade whose first character is not 0 to 3 returns 0, which is no drawable id. An empty
     * grade throws StringIndexOutOfBoundsException, and a null one throws NullPointerException.
     */
    private int getVerLevel(String level) {
		int resId = 0;
		String s = level.substring(0, 1);
		if ("0".equals(s)) {
			resId = R.drawable.putong;
		} else if ("1".equals(s)) {
			resId = R.drawable.tongpai;
		} else if ("2".equals(s)) {
			resId = R.drawable.yinpai;
		} else if ("3".equals(s)) {
			resId = R.drawable.jinpai;
		}
		return resId;
	}
    
    /**
     * Enables the first starLevel stars and disables the rest, e.g. 3 enables star1 to star3 and
     * disables star4 and star5. Values outside 0 to 5 leave the stars as the last bound record set
     * them.
     */
    private void setStarLevel(View convertView, int starLevel) {
		ImageView star1 = (ImageView)convertView.findViewById(R.id.star1);
		ImageView star2 = (ImageView)convertView.findViewById(R.id.star2);
		ImageView star3 = (ImageView)convertView.findViewById(R.id.star3);
		ImageView star4 = (ImageView)convertView.findViewById(R.id.star4);
		ImageView star5 = (ImageView)convertView.findViewById(R.id.star5);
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

		default:
			break;
		}
	}

		static class ViewHold{
		TextView name;
		ImageView phone;
		TextView place;
		TextView age;
		TextView job;
		Button left;
		TextView clickNum;
		ImageView headImg;
		Button right;
		ImageView verLevel;
	}
		


	/**
	 * Does nothing when the network is not prepared. Result "0" sets status to "1" and then reruns
	 * setButton, so the captured buttons switch to the bound layout at once. Result "10" opens the
	 * already-bound dialog, and any other result shows a failure toast.
	 */
	public void setBind(final Button left, final Button left_down, final Button right, final int position) {
		if (activity.isNetworkPrepared()){
			Response.Listener<String> strListener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						JSONObject jb = new JSONObject(response);
						// A missing Result key throws JSONException, which the catch below turns
						// into the same failure toast.
						String res = jb.getString("Result");
						if ("0".equals(res)){
							// Must come before setButton, which reads the status back from the
							// list to choose the labels.
							list.get(position).setStatus("1");
							setButton(left, left_down, right, position);
							activity.showToast("绑定成功", Toast.LENGTH_SHORT);
						}
						else if ("10".equals(res)){
							showAlertDialog("    该服务人员已被其他雇主绑定，您当前不能绑定该服务人员，如有疑问请联系客服");
						}
						else{
							activity.showToast("绑定失败", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						activity.showToast("绑定失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.appserver.example:8080/client?",strListener,null) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Sends type "1" with empty content and quality for the appointment with this
					// record's id.
					Map<String,String> pm = new HashMap<String,String>();
					pm.put("employerId", CommonValue.getUserId(activity));
					pm.put("intervId", list.get(position).getId());
					pm.put("content", "");
					pm.put("quality", "");
					pm.put("type",  "1");
					JSONObject params = new JSONObject(pm);
					// The same map is then reused as the envelope: functionId names the server
					// call, and params carries the inner fields as one JSON string, e.g. params =
					// {"employerId":…,"intervId":…,"type":"1",…}.
					pm.clear();
					pm.put("functionId", "es.updateEmployerAppointWaiter");
					pm.put("params", params.toString());
					return pm;
				}
			};
			activity.getRequestQueue().add(mRequest);
		}
	}

	/**
	 * Below API 11 the message text is set to white. Tapping the phone view opens the dialer
	 * prefilled with that view's text without placing a call, and the positive button only closes
	 * the dialog.
	 */
	protected void showAlertDialog(String msg) {
		View messageView = LayoutInflater.from(activity).inflate(R.layout.dialog_dial, null);
		TextView message = (TextView)messageView.findViewById(R.id.message);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			message.setTextColor(Color.WHITE);
		}
		message.setText(msg);
		final TextView phone = (TextView)messageView.findViewById(R.id.phone);
		phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();   
				intent.setAction(Intent.ACTION_DIAL);   
				intent.setData(Uri.parse("tel:"+phone.getText().toString()));  
				activity.startActivity(intent);
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("绑定失败！").setView(messageView).setPositiveButton(
				"我知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	/**
	 * Keeps the row's three buttons and position so that a bind started from the right button can
	 * relabel that same row when the reply arrives.
	 */
	class MyOnClickListener implements View.OnClickListener{
		private Button left;
		private Button right;
		private int position;
		private Button left_down;
		public MyOnClickListener() {
		}
		public MyOnClickListener(Button left, Button left_down, Button right, int position) {
			this.left = left;
			this.right = right;
			this.position = position;
			this.left_down = left_down;
		}
		
		
		@Override
		public void onClick(View v) {
			// One listener instance is attached to each button, and the clicked view's id picks
			// the branch.
			switch (v.getId()) {
				// Status "0" opens the screen with type "2" and status "1" with type "4"; any
				// other status does nothing.
				case R.id.left:
					if ("0".equals(list.get(position).getStatus())){
						Intent critical = new Intent(activity, ZhaoPinCriticalActivity.class);
						critical.putExtra("intervId", list.get(position).getId());
						critical.putExtra("type", "2");
						critical.putExtra("headUrl", list.get(position).getHeadImg());
						critical.putExtra("fromAppoint", true);
						activity.startActivity(critical);
					}else if ("1".equals(list.get(position).getStatus())){
						Intent critical = new Intent(activity, ZhaoPinCriticalActivity.class);
						critical.putExtra("intervId", list.get(position).getId());
						critical.putExtra("type", "4");
						critical.putExtra("headUrl", list.get(position).getHeadImg());
						critical.putExtra("fromAppoint", true);
						activity.startActivity(critical);
					}
					break;
					case R.id.right:
						// Status "0" binds over the network, while status "1" opens the screen
						// with type "3".
						if ("0".equals(list.get(position).getStatus())){
							setBind(left, left_down, right, position);
						}else if ("1".equals(list.get(position).getStatus())){
							Intent critical = new Intent(activity, ZhaoPinCriticalActivity.class);
							critical.putExtra("intervId", list.get(position).getId());
							critical.putExtra("type", "3");
							critical.putExtra("headUrl", list.get(position).getHeadImg());
							critical.putExtra("fromAppoint", true);
							activity.startActivity(critical);
						}

						break;
					case R.id.left_down:
						// left_down is only visible for status "1" outside Type.CLEAN work. With
						// no contract it opens ElecContractActivity with the waiter's details, and
						// otherwise it fetches the existing contract.
						if ("".equals(list.get(position).getContractId())){
//						无合同
							Intent intent = new Intent();
							intent.setClass(activity, ElecContractActivity.class);
							intent.putExtra("head", list.get(position).getHeadImg());
							intent.putExtra("name", list.get(position).getName());
							intent.putExtra("identity", list.get(position).getIdcard());
							intent.putExtra("nativePlace", list.get(position).getNativePlace());
							intent.putExtra("waiterId", list.get(position).getWaiterId());
							intent.putExtra("expectWork", list.get(position).getExpectWork());
							intent.putExtra("expectWorkNo", list.get(position).getExpectWorkNo());
							intent.putExtra("salary", list.get(position).getExpectSalary());
							activity.startActivity(intent);
						}else {
							contractView(position);
						}
						break;

				default:
					break;
			}
		}
	}

	/**
	 * Shows the progress dialog before queueing and hides it first thing in the reply. Result "0"
	 * opens ContractDetailsActivity with contractUrl; a missing contractUrl throws and shows the
	 * failure toast like any other result.
	 */
	public void contractView(final int position) {
		if (activity.isNetworkPrepared()){
			activity.showProgressDialog(true);
			Response.Listener<String> strListener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					activity.showProgressDialog(false);
					try {
						JSONObject jb = new JSONObject(response);
						String res = jb.getString("Result");
						if ("0".equals(res)){
							Intent intent = new Intent();
							intent.setClass(activity, ContractDetailsActivity.class);
							intent.putExtra("contractUrl",jb.getString("contractUrl"));
							activity.startActivity(intent);
						}
						else{
							activity.showToast("获取数据失败", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						activity.showToast("获取数据失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			// Network errors go to the activity's failure listener with the same message.
			StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.appserver.example:8080/client?",strListener,activity.failureListener("获取数据失败")) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String,String> pm = new HashMap<String,String>();
					pm.put("contractId", list.get(position).getContractId());
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "ct.queryContractDetail");
					pm.put("params", params.toString());
					return pm;
				}
			};
			activity.getRequestQueue().add(mRequest);
		}
	}

}
