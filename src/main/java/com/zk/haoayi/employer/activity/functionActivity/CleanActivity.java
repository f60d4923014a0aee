/*
 * Books a cleaning order for a logged-in user. The screen collects a service date, an address, a
 * visit frequency, a room-size band and a share checkbox, then posts them to the service endpoint.
 * onResume refreshes the address and date text each time the screen shows. The date dialog updates
 * the shared _year/_month/_day fields and the text view, and packetParams later reads that text
 * back, so the date on screen is the value sent. A reply whose Result is "0" saves the order id,
 * opens TransitionActivity and finishes this screen; any other reply shows a failure toast.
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
import android.widget.EditText;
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
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.utils.Type;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers itself as the room-size radio listener, and its onClick override first hands each
 * click to BaseActivity before switching on the view id.
 */
public class CleanActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	
	private TextView tv_service, tv_address, scan;
	private View tip;
	private EditText service_freq;
	private RadioGroup radio_group;
	private CheckBox share_check;
	private Button submit;
	/**
	 * packetParams refills these just before sending. roomSize is also written by onCheckedChanged
	 * and stays null until a size is checked or getRoomSize applies its default.
	 */
	private String serverTime, address, area, frequency, roomSize, store, phone, money;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clean);
		initTopLayout(getString(R.string.clean));
		initView();
	}
	
	private void initView() {
		tip = findViewById(R.id.tip);
		scan = (TextView) findViewById(R.id.scan);
		tv_address = (TextView) findViewById(R.id.address);
		tv_service = (TextView) findViewById(R.id.service_time);
		service_freq = (EditText) findViewById(R.id.service_freq);
		radio_group = (RadioGroup) findViewById(R.id.radio_group);
		share_check = (CheckBox) findViewById(R.id.share_check);
		submit = (Button) findViewById(R.id.submit);
        
        tv_address.setOnClickListener(this);
        radio_group.setOnCheckedChangeListener(this);
        tv_service.setOnClickListener(this);
        scan.setOnClickListener(this);
        submit.setOnClickListener(this);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onResume() {
		super.onResume();
		getWaiterCountForJob(Type.CLEAN);
		// Runs on every resume, so after returning from AddressActivity the text shows whatever
		// address CommonValue holds at that moment.
		tv_address.setText(CommonValue.getUserAddress(context));
		
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy/MM/dd");
        // The deprecated Date constructor counts years from 1900 and months from zero, hence _year
        // - 1900, while _month is already zero-based like the picker's and passes unchanged; this
        // text is what packetParams later sends as serverTime.
        String time = sFormat.format(new Date(_year - 1900, _month, _day, 0, 0));
        tv_service.setText(time);

	}

	private Map<String, String> packetParams() {
		Map<String, String> map = new HashMap<String, String>();
		// Every value is read fresh at call time, and the date and address come from the on-screen
		// text rather than from stored fields.
		phone = CommonValue.getUserPhone(context);
		serverTime = tv_service.getText().toString().trim();
		area = CommonValue.getUserArea(context);
		address = tv_address.getText().toString().trim();
		frequency = service_freq.getText().toString().trim();
		roomSize = getRoomSize();
		store = share_check.isChecked() ? "1" : "0";
		// Sent as a fixed code whatever is chosen on this screen.
		money = "04_0_25";
		
		map.put("phone", phone);
		map.put("serverTime", serverTime);
		map.put("area", area);
		map.put("address", address);
		map.put("frequency", frequency);
		map.put("roomSize", roomSize);
		map.put("store", store);
		map.put("money", money);
		
		return map;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.address :
			// Choosing an address needs a login; logged-out users go to the login screen instead.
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
			intent.putExtra("workType", Type.CLEAN);
			// The launching screen's class name travels with the cleaning work type so the scan
			// screen receives both.
			String name = getComponentName().getClassName();
			intent.putExtra("activityName", name);
			context.startActivity(intent);
			break;
		case R.id.service_time :
			showTimePickerDialog();
			break;
		case R.id.submit :
			// Login is checked here and again inside submitOrder, so a call reaching submitOrder
			// by another path is still guarded.
			if (CommonValue.getUserLoginState(context)) {
				submitOrder();
			} else {
				Intent login = new Intent(context, UserLoginActivity.class);
				context.startActivity(login);
			}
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
		// Days before the instant held by c cannot be picked.
		datePicker.setMinDate(c.getTime().getTime());
		//这里是当DatePicker内的日期改变时，被触发，改变年、月、日的变量，以便后面获取
		datePicker.init(_year, _month, _day, new DatePicker.OnDateChangedListener() {
					
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// These fields change on every wheel move, before OK is pressed, so dismissing the
				// dialog still keeps the new date and the next onResume displays it.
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
	            
	            // Uses the same 1900-based year conversion as onResume; this three-argument
	            // overload leaves the time at midnight.
	            String time = sFormat.format(new Date(_year - 1900, _month, _day));
	            tv_service.setText(time);
	        }
	    })
		.create().show();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each size button stores its code in roomSize; an unmatched id leaves the previous code
		// in place.
		switch (checkedId) {
		case R.id.size_small :
			roomSize = "0_79";
			break;
		case R.id.size_medium :
			roomSize = "80_150";
			break;
		case R.id.size_large :
			roomSize = "151_300";
			break;
		default :
			break;
		}
	}
	
	/**
	 * Falls back to the smallest band's code when no size was ever checked, and stores it so later
	 * calls return the same value.
	 */
	private String getRoomSize() {
		if (roomSize == null) {
			roomSize = "0_79";
		}
		
		return roomSize;
	}
	
	private void submitOrder() {
		if (!CommonValue.getUserLoginState(context)) {
			Intent intent = new Intent(context, UserLoginActivity.class);
			context.startActivity(intent);
		} else {
			frequency = service_freq.getText().toString().trim();
			
			// Frequency is the only field checked before sending; an empty box stops here with a
			// toast and no request.
			if (frequency == null || "".equals(frequency)) {
				showToast("服务频率不能为空", Toast.LENGTH_SHORT);
			} else {
				// When the network is not ready, nothing is sent and no progress dialog appears.
				if (isNetworkPrepared()) {
					showProgressDialog(true);
					
					Response.Listener<String> strListener = new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Hides the progress dialog shown before the request, whatever the
							// reply holds.
							showProgressDialog(false);
							
							String res = null;
							String orderId = "";
							try {
								JSONObject object = new JSONObject(response);
								res = object.getString("Result");
								// If parsing fails before Result is read, res stays null and the
								// failure toast follows. If Result is read but orderId is absent,
								// res keeps its value and orderId stays empty, so a "0" reply
								// still saves an empty id.
								orderId = object.getString("orderId");
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							if ("0".equals(res)) {
								CommonValue.saveUserOrderId(context, orderId);
								
								Intent trans = new Intent(context, TransitionActivity.class);
								context.startActivity(trans);
								// Finishing removes the booking form from the back stack once the
								// order is accepted.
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
								pm.put("functionId", "ed.addCleanOrderform");
								pm.put("params", params.toString());
								return pm;
							}
					};
					
					mRequestQueue.add(mRequest);
				}
			}
		}
	}
	
}
