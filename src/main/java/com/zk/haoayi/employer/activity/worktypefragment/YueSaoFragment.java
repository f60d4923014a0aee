/*
 * Builds and submits one service order from this form: the address, date and remark text views and
 * a seek bar supply the fields, and a tap on the dispatch button posts them through the host
 * activity's Volley queue. The host must be a DispatchOrderActivity, whose network check, progress
 * dialog, failure listener and queue this fragment uses. The remark comes back from
 * YueSaoOtherActivity through onActivityResult, and the date comes from a picker dialog bounded by
 * min and max. The address is reloaded from CommonValue on every resume. A response whose Result
 * is "0" stores the order id, opens TransitionActivity and closes the host.
 */
package com.zk.haoayi.employer.activity.worktypefragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.DispatchOrderActivity;
import com.zk.haoayi.employer.activity.TransitionActivity;
import com.zk.haoayi.employer.activity.mineActivity.AddressActivity;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YueSaoFragment extends Fragment implements View.OnClickListener {

	private TextView address, time, other;
	private String addr, phone, serverTime, area, salary, remark;
	private SeekBar seekBar;
	private Button dispatch;
	/**
	 * Set in onAttach; every network, dialog and toast call goes through it, so the fragment must
	 * be attached before any click is handled.
	 */
	private DispatchOrderActivity context;
	private static final String DATE_FORMAT = "yyyy/MM/dd";
	private Calendar c = Calendar.getInstance();
	/**
	 * 360 days in milliseconds: 360*24*60*60 is 31,104,000, which fits in an int, and the trailing
	 * long literal makes the final product the long 31,104,000,000.
	 */
	private long offset = 360 * 24 * 60 * 60 * 1000l;
	/**
	 * The picker window runs from the moment this fragment object was created to 360 days later;
	 * it is not recomputed when the dialog opens again.
	 */
	private long min = c.getTime().getTime();
	private long max = c.getTime().getTime() + offset;
	/**
	 * Last chosen date, starting at today. The picker opens on it and its listener updates it, so
	 * the dialog reopens where the user left it. Month is zero-based, as Calendar and DatePicker
	 * both use it.
	 */
	private int _year = c.get(Calendar.YEAR), _month = c.get(Calendar.MONTH), _day = c.get(Calendar.DAY_OF_MONTH);

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yusao, null);
		address = (TextView) view.findViewById(R.id.address);
		time = (TextView) view.findViewById(R.id.time);
		other = (TextView) view.findViewById(R.id.other);
		seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		dispatch = (Button) view.findViewById(R.id.dispatch);
		dispatch.setOnClickListener(this);
		time.setOnClickListener(this);
		address.setOnClickListener(this);
		other.setOnClickListener(this);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if any other activity hosts this fragment.
		context = (DispatchOrderActivity) activity;
	}

	@Override
	public void onResume() {
		// Rereads the stored address on each resume, so a value stored while AddressActivity was
		// open shows when the user comes back.
		address.setText(CommonValue.getUserAddress(context));
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address:
			Intent address = new Intent(context, AddressActivity.class);
			address.putExtra("isSelect", true);
			startActivity(address);
			break;

		case R.id.other:
			Intent intent = new Intent(context, YueSaoOtherActivity.class);
			// Request code 1 is the one onActivityResult checks for.
			startActivityForResult(intent, 1);
			break;
		case R.id.time:
			showTimePickerDialog();
			break;
		case R.id.dispatch:
			dispatchOrder();
			break;
		}
	}

	private void dispatchOrder() {
		// When the host reports the network as not ready, nothing is sent and no dialog is shown.
		if (context.isNetworkPrepared()) {
			context.showProgressDialog(true);
			Response.Listener<String> strListener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					context.showProgressDialog(false);
					String res = null;
					String orderId = "";
					try {
						JSONObject object = new JSONObject(response);
						// If parsing fails, res stays null and the else branch shows the failure
						// toast. If Result parses but orderId is missing, res keeps its value and
						// orderId stays empty.
						res = object.getString("Result");
						orderId = object.getString("orderId");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if ("0".equals(res)) {
						CommonValue.saveUserOrderId(context, orderId);
						Intent trans = new Intent(context, TransitionActivity.class);
						context.startActivity(trans);
						context.finish();
					} else {
						context.showToast(getString(R.string.submit_fail), Toast.LENGTH_SHORT);
					}
				}
			};
			StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.service.example:8080/client?", strListener, context.failureListener(getString(R.string.submit_fail))) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> pm = new HashMap<String, String>();
					// The form is read only when the request asks for its params, not when the
					// button is pressed. The whole field map is then sent as one JSON string under
					// params.
					JSONObject params = new JSONObject(packetParams());
					pm.put("functionId", "ed.addMatronOrderform");
					pm.put("params", params.toString());
					return pm;
				}
			};
			context.mRequestQueue.add(mRequest);
		}
	}

	private Map<String, String> packetParams() {
		Map<String, String> map = new HashMap<String, String>();
		addr = address.getText().toString().trim();
		phone = CommonValue.getUserPhone(context);
		// Whatever the time view shows is sent; it is empty until a date is picked.
		serverTime = time.getText().toString().trim();
		area = CommonValue.getUserArea(context);
		salary = getSalary();
		remark = other.getText().toString().trim();
		map.put("phone", phone);
		map.put("serverTime", serverTime);
		map.put("area", area);
		map.put("address", addr);
		map.put("salary", salary);
		map.put("remark", remark);
		return map;
	}

	private String getSalary() {
		String[] salaryArray = getResources().getStringArray(R.array.yuesaoSalary);
		int progress = seekBar.getProgress();
		// Each band of 100 progress maps to one array entry: progress 250 gives index 2, and
		// anything from 800 up gives index 8, so the array needs nine entries.
		if (progress < 100) {
			salary = salaryArray[0];
		} else if (progress >= 100 && progress < 200) {
			salary = salaryArray[1];
		} else if (progress >= 200 && progress < 300) {
			salary = salaryArray[2];
		} else if (progress >= 300 && progress < 400) {
			salary = salaryArray[3];
		} else if (progress >= 400 && progress < 500) {
			salary = salaryArray[4];
		} else if (progress >= 500 && progress < 600) {
			salary = salaryArray[5];
		} else if (progress >= 600 && progress < 700) {
			salary = salaryArray[6];
		} else if (progress >= 700 && progress < 800) {
			salary = salaryArray[7];
		} else if (progress >= 800) {
			salary = salaryArray[8];
		}
		return salary;
	}

	@SuppressLint("NewApi")
	private void showTimePickerDialog() {
		View v = View.inflate(getActivity(), R.layout.date_time_picker_1, null);
		DatePicker datePicker = (DatePicker) v.findViewById(R.id.datePicker);
		datePicker.setCalendarViewShown(false);
		// Both bounds come from the fields fixed when the fragment was created.
		datePicker.setMinDate(min);
		datePicker.setMaxDate(max);

		datePicker.init(_year, _month, _day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				_year = year;
				_month = monthOfYear;
				_day = dayOfMonth;
			}
		});
		new AlertDialog.Builder(getActivity()).setTitle("服务时间").setView(v)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@SuppressLint("SimpleDateFormat")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SimpleDateFormat sFormat = new SimpleDateFormat(DATE_FORMAT);
						// The deprecated Date constructor counts years from 1900, hence the
						// subtraction. The zero-based month passes straight through, and the
						// result is formatted as yyyy/MM/dd.
						String t = sFormat.format(new Date(_year - 1900, _month, _day));
						time.setText(t);
						dialog.cancel();
					}
				}).create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked. data is null when the other screen closes without setting a
		// result, and the remark is then left as it was.
		if (requestCode == 1 && data != null) {
			other.setText(data.getStringExtra("other"));
		}
	}

}
