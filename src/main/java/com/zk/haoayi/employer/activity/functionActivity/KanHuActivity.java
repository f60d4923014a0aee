/*
 * Books a care-worker order. The screen collects a service date, an address, a salary band, a
 * preferred sex, a self-care level, the service items chosen in a grid and a share checkbox, then
 * posts them to the service endpoint. Each of the three radio groups writes a code into a field,
 * and getters supply defaults for any group never touched. onResume refreshes the address and date
 * text, and the date dialog updates the shared _year/_month/_day fields. packetParams reads all of
 * this only when the request is built. A reply whose Result is "0" saves the order id, opens
 * TransitionActivity and finishes the screen; otherwise a failure toast shows.
 */
package com.zk.haoayi.employer.activity.functionActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.TransitionActivity;
import com.zk.haoayi.employer.activity.UserLoginActivity;
import com.zk.haoayi.employer.activity.WaiterScanActivity;
import com.zk.haoayi.employer.activity.mineActivity.AddressActivity;
import com.zk.haoayi.employer.adapter.GridAdapter;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.entity.JobContent;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.utils.Type;
import com.zk.haoayi.employer.widget.MyGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Unlike the cleaning screen, it does not implement the radio listener itself; each radio group
 * gets its own anonymous listener in initView.
 */
public class KanHuActivity extends BaseActivity {

	private MyGridView mGridView;
	private TextView tv_serviceTime, tv_address;
	private RadioGroup salaryGroup, peopleGroup, servceGroup;
	private Button submit;
	private CheckBox share_check;
	private GridAdapter adapter;
	/**
	 * The codes set by the radio listeners stay null until a choice is made, and the getters below
	 * fill in defaults; packetParams refills the remaining fields at send time.
	 */
	private String serverTime, address, area, store, money, sex, oneself, phone, contentCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kan_hu);
		initTopLayout(getString(R.string.kanhu));
		
		// View binding is split: initView wires the radio groups, scan and submit, while
		// initGridView binds the date text, address text and grid that onResume later uses.
		initView();
		initGridView();
	
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onResume() {
		super.onResume();
		getWaiterCountForJob(Type.KANHU);
		// Runs on every resume, so an address held by CommonValue after a trip to AddressActivity
		// shows here.
		tv_address.setText(CommonValue.getUserAddress(context));
		
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy/MM/dd");
        // The year is offset by 1900 and the month stays zero-based, as the deprecated Date
        // constructor expects; the shown text is later sent as serverTime.
        String time = sFormat.format(new Date(_year - 1900, _month, _day, 0, 0));
        tv_serviceTime.setText(time);
	}
	
	private void initGridView() {
		mGridView = (MyGridView) findViewById(R.id.mgridView);
		tv_serviceTime = (TextView) findViewById(R.id.service_time);
		tv_address = (TextView) findViewById(R.id.address);
		tv_address.setOnClickListener(this);
		
		// On this screen the date dialog opens from a separate image, not from the date text.
		ImageView datePicker = (ImageView) findViewById(R.id.date_picker);
		datePicker.setOnClickListener(this);
		
		// 初始化数据
		JobContent[] data = {
				new JobContent("协助起居", "02_00"), 
				new JobContent("烧饭保洁", "02_01"), 
				new JobContent("喂食喂药", "02_02"), 
				new JobContent("洗澡擦身", "02_03"), 
				new JobContent("按摩推拿", "02_04")
		};
		
		adapter = new GridAdapter(context, data);
		mGridView.setAdapter(adapter);
	
	}
	
	private void initView() {
		TextView scan = (TextView) findViewById(R.id.scan);
		submit = (Button) findViewById(R.id.submit);
		salaryGroup = (RadioGroup) findViewById(R.id.salary_group);
		peopleGroup = (RadioGroup) findViewById(R.id.people_group);
		servceGroup = (RadioGroup) findViewById(R.id.service_group);
		share_check = (CheckBox) findViewById(R.id.share_check);
		
		submit.setOnClickListener(this);
		scan.setOnClickListener(this);
		// Each salary button stores its code in money; an unmatched id leaves the last code.
		salaryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.low_salary :
					money = "02_3000_4000";
					break;
				case R.id.medium_salary :
					money = "02_4000_5000";
					break;
				case R.id.hight_salary :
					money = "02_5000_10000";
					break;
				default :
					break;
				}
			}
			
		});
		peopleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// Male maps to "0" and female to "1".
				case R.id.male :
					sex = "0";
					break;
				case R.id.female :
					sex = "1";
					break;
				default:
					break;
				}
			}
		});
		
		servceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// zili, banzili and buzili map to "00", "01" and "02".
				case R.id.zili :
					oneself = "00";
					break;
				case R.id.banzili :
					oneself = "01";
					break;
				case R.id.buzili :
					oneself = "02";
					break;
				default:
					break;
				}
			}
		});	
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.address :
			if (CommonValue.getUserLoginState(context)) {
				Intent address = new Intent(context, AddressActivity.class);
				address.putExtra("isSelect", true);
				context.startActivity(address);
			} else {
				Intent login = new Intent(context, UserLoginActivity.class);
				context.startActivity(login);
			}
			break;
		case R.id.scan :
			Intent intent = new Intent(context, WaiterScanActivity.class);
			intent.putExtra("workType", Type.KANHU);
			String name = getComponentName().getClassName();
			intent.putExtra("activityName", name);
			context.startActivity(intent);
			break;
		case R.id.submit :
			// No login check here, because submitOrder does it and sends logged-out users to the
			// login screen.
			submitOrder();
			break;
		case R.id.date_picker :
			showTimePickerDialog();
			break;
		default :
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private void showTimePickerDialog() {
		final View v = View.inflate(context, R.layout.date_time_picker_1, null);
		DatePicker datePicker = (DatePicker) v.findViewById(R.id.datePicker);
		
		datePicker.setCalendarViewShown(false);
		// Dates before the instant held by c are disabled.
		datePicker.setMinDate(c.getTime().getTime());
		//这里是当DatePicker内的日期改变时，被触发，改变年、月、日的变量，以便后面获取
		datePicker.init(_year, _month, _day, new DatePicker.OnDateChangedListener() {
					
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// These fields update on each wheel move, before OK, so a dismissed dialog still
				// leaves the new date for the next onResume.
				_year = year;
	            _month = monthOfYear;
	            _day = dayOfMonth;
			}
		});
		
		new AlertDialog.Builder(context)
		.setTitle("服务时间").setView(v)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

	        @SuppressLint("SimpleDateFormat")
			@Override
	        public void onClick(DialogInterface dialog, int which) {
	            SimpleDateFormat sFormat = new SimpleDateFormat("yyyy/MM/dd");
	            
	            // The three-argument Date constructor gives midnight of the picked day, and the
	            // 1900 offset matches onResume.
	            String time = sFormat.format(new Date(_year - 1900, _month, _day));
	            tv_serviceTime.setText(time);
	            // Closes the dialog explicitly after the text is updated.
	            dialog.cancel();
	        }
	    })
		.create().show();
	}
	
	private Map<String, String> packetParams() {
		Map<String, String> map = new HashMap<String, String>();
		phone = CommonValue.getUserPhone(context);
		serverTime = tv_serviceTime.getText().toString().trim();
		area = CommonValue.getUserArea(context);
		address = tv_address.getText().toString().trim();
		store = share_check.isChecked() ? "1" : "0";
		// Whatever the adapter reports for the grid selection at send time is sent as is, with no
		// default applied.
		contentCode = adapter.getContent();
		
		map.put("phone", phone);
		map.put("serverTime", serverTime);
		map.put("area", area);
		map.put("address", address);
		map.put("store", store);
		// Salary, sex and self-care codes go through getters, so an untouched group still sends
		// its default.
		map.put("money", getSalary());
		map.put("sex", getSex());
		map.put("oneself", getOneself());
		map.put("contentCode", contentCode);
		
		return map;
	}
	
	/**
	 * Defaults to the lowest band's code and stores it so later calls agree.
	 */
	private String getSalary() {
		if (money == null) {
			money = "02_3000_4000";
		}
		return money;
	}
	
	/**
	 * Defaults to the male code "0".
	 */
	private String getSex() {
		if (sex == null) {
			sex = "0";
		}
		return sex;
	}
	
	/**
	 * Defaults to "00", the zili code.
	 */
	private String getOneself() {
		if (oneself == null) {
			oneself = "00";
		}
		return oneself;
	}

	private void submitOrder() {
		if (!CommonValue.getUserLoginState(context)) {
			Intent intent = new Intent(context, UserLoginActivity.class);
			context.startActivity(intent);
		} else {
			// No form field is validated before sending. With a login and a ready network the
			// request goes out; without a network nothing is sent.
			if (isNetworkPrepared()) {
				showProgressDialog(true);
				
				Response.Listener<String> strListener = new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Hides the progress dialog shown before the request, whatever the reply
						// holds.
						showProgressDialog(false);
						
						String res = null;
						String orderId = "";
						try {
							JSONObject object = new JSONObject(response);
							res = object.getString("Result");
							// A parse failure before Result leaves res null and the failure toast
							// shows. A missing orderId after Result keeps res, so a "0" reply
							// saves an empty id.
							orderId = object.getString("orderId");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if ("0".equals(res)) {
							CommonValue.saveUserOrderId(context, orderId);
							
							Intent trans = new Intent(context, TransitionActivity.class);
							context.startActivity(trans);
							// Finishing drops the form from the back stack after a successful
							// order.
							finish();
						} else {
							showToast(getString(R.string.submit_fail), Toast.LENGTH_SHORT);
						}
					}
				};
				
				mRequestQueue = getRequestQueue();
				StringRequest mRequest = new MyStringRequest(
						Request.Method.POST, 
						"https://www.service.example:8080/client?", 
						strListener, 
						failureListener(getString(R.string.submit_fail))) {
							@Override
							protected Map<String, String> getParams() throws AuthFailureError {
								Map<String, String> pm = new HashMap<>();
								JSONObject params = new JSONObject(packetParams());
								pm.put("functionId", "ed.addNurseOrderform");
								pm.put("params", params.toString());
								return pm;
							}
					};
					
					mRequestQueue.add(mRequest);
			
			}
		}
	}
	
}
