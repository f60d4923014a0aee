/*
 * Shows a form for booking a temporary hourly cleaning job and sends it to the server as an order.
 * The user picks a service time at least two hours ahead, an address, a duration of 2 to 12 hours
 * at 30 yuan per hour, and an optional remark. Fields set by the counter, the picker and
 * packetParams are shared state that dispatchOrder reads when its request is sent. On a successful
 * reply, the order id is stored and the app moves on to the payment screen with a ServicePackage
 * built from the returned package number and the computed salary.
 */
package com.zk.haoayi.employer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.mineActivity.AddressActivity;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.entity.ServicePackage;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.widget.KeyboardListenRelativeLayout;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Title: 临时下单
 * 
 */
public class LinshiOrderActivity extends BaseActivity {

	private TextView time, address, totalMoney, count;
	private EditText other;
	private KeyboardListenRelativeLayout keyboardRelativeLayout;
	private ScrollView scrollView;
	private Button dispatch;
	/**
	 * Minute precision is used both for the text shown in the time field and for the two-hour
	 * check, so seconds never count toward the gap.
	 */
	private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm";
	private Calendar c = Calendar.getInstance();
	/**
	 * 360 days in milliseconds: 360 × 24 × 3600 × 1000 = 31,104,000,000.
	 */
	private long offset = 31104000000l;
	/**
	 * min and max are fixed when the activity is created, so the date picker allows creation time
	 * up to 360 days later. Reusing c in showTimePickerDialog does not move these bounds.
	 */
	private long min = c.getTime().getTime();
	private long max = c.getTime().getTime() + offset;
	/**
	 * These are filled by packetParams just before sending. serverDurationTime is kept as a string
	 * by the hour counter and starts at "2".
	 */
	private String phone, serverTime, serverDurationTime, area, addr, salary,
			remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linshi_order);
		initTopLayout(getString(R.string.linshi));
		setRightImgVisiable(true);
		initView();
		// If nobody is logged in, the login screen is opened with linshi=1 on top of this form.
		// This activity stays underneath rather than finishing.
		if (!CommonValue.getUserLoginState(context)) {
			Intent intent = new Intent(context,UserLoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("linshi", 1);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	

	private void initView() {
		mRequestQueue = getRequestQueue();
		keyboardRelativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.keyboardRelativeLayout);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		other = (EditText) findViewById(R.id.other);
		totalMoney = (TextView) findViewById(R.id.totalMoney);
		initCounter();
		time = (TextView) findViewById(R.id.time);
		address = (TextView) findViewById(R.id.address);
		dispatch = (Button) findViewById(R.id.dispatch);
		dispatch.setOnClickListener(this);
		time.setOnClickListener(this);
		address.setOnClickListener(this);

		keyboardRelativeLayout
				.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

					@Override
					public void onKeyboardStateChanged(int state) {
						switch (state) {
						case -2:// 键盘隐藏
							other.setCursorVisible(false);
							break;

						case -3:// 键盘显示
							other.setCursorVisible(true);// 显示光标
							scrollView.scrollTo(0,
									keyboardRelativeLayout.getBottom());// 将ScrollView滚动到底部
							break;
						}

					}

				});
	}
	
	@Override
	public void onResume() {
		// The address is reread from stored user data on every resume, so returning from the
		// address picker shows whatever address CommonValue holds at that moment.
		address.setText(CommonValue.getUserAddress(context));
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.address:
			Intent address = new Intent(context, AddressActivity.class);
			address.putExtra("isSelect", true);
			startActivity(address);
			break;
		case R.id.time:
			showTimePickerDialog();
			break;
		case R.id.dispatch:
			dispatchOrder();
			break;
		// This is the top-right image made visible in onCreate. It opens ProcessActivity with the
		// same linshi=1 marker that is used for login.
		case R.id.right_img:
			Intent intent = new Intent(context, ProcessActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("linshi", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Nothing is sent without a network. The request carries whatever text the time and address
	 * fields hold at the moment getParams runs.
	 */
	private void dispatchOrder() {
		if (isNetworkPrepared()) {
			
			showProgressDialog(true);
			Response.Listener<String> strListener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					showProgressDialog(false);
					String res = null;
					String type = "小时工";
					String orderId = "";
					String packNo = "";
					// Fields are read in order. A reply that has Result but lacks orderId or
					// packNo still reaches the success test, with the missing values left as empty
					// strings. If parsing fails before Result is read, res stays null and the
					// failure toast is shown.
					try {
						JSONObject object = new JSONObject(response);
						res = object.getString("Result");
						orderId = object.getString("orderId");
						packNo = object.getString("packNo");
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if ("0".equals(res)) {

						// salary was set by packetParams when the request body was built, so it
						// matches the amount the server was sent.
						ServicePackage sp = new ServicePackage(packNo,
								type,salary);
						CommonValue.saveUserOrderId(context, orderId);
						Intent intent = new Intent(context, BuyResumeActivity.class);
						intent.putExtra("sp", sp);
						intent.putExtra("title", getString(R.string.pay_order));
						context.startActivity(intent);
						finish();

					}else{
						showToast(getString(R.string.submit_fail), Toast.LENGTH_SHORT);
					}

				}

			};

			// The same failure text is shown whether the server answers with a non-zero Result or
			// the request itself fails.
			StringRequest mRequest = new MyStringRequest(com.android.volley.Request.Method.POST, "https://api.service.example:8080/client?", strListener, failureListener(getString(R.string.submit_fail))) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> pm = new HashMap<String, String>();
					// Order fields travel as one JSON string under "params", next to the
					// functionId that selects the server action.
					JSONObject params = new JSONObject(packetParams());
					pm.put("functionId", "ed.addCleanOrderform");
					pm.put("params", params.toString());
					return pm;
				}

			};
			mRequestQueue.add(mRequest);
		}
	}

	/**
	 * Reads the current form values into the shared fields and returns them keyed by the names the
	 * server expects. serverDuration comes straight from the counter.
	 */
	private Map<String, String> packetParams() {
		Map<String, String> map = new HashMap<String, String>();
		addr = address.getText().toString().trim();
		phone = CommonValue.getUserPhone(context);
		serverTime = time.getText().toString().trim();
		area = CommonValue.getUserArea(context);
		salary = getSalary();
		remark = other.getText().toString().trim();

		map.put("phone", phone);
		map.put("serverTime", serverTime);
		map.put("serverDuration", serverDurationTime);
		map.put("area", area);
		map.put("address", addr);
		map.put("salary", salary);
		map.put("remark", remark);

		return map;
	}
	
	private String getSalary() {
		// The price is 30 per hour. For example, a counter value of "4" gives 30 × 4 = "120". The
		// counter only ever stores numbers from 2 to 12.
		salary = 30*(Integer.parseInt(serverDurationTime))+"";
		return salary;
	}

	@SuppressLint("NewApi")
	private void showTimePickerDialog() {
		// The picker opens preset to now plus two hours, which is the earliest time the OK check
		// accepts.
		c.setTimeInMillis(System.currentTimeMillis() + (60 * 60 * 2 * 1000));
		_year = c.get(Calendar.YEAR);
		_month = c.get(Calendar.MONTH);
		_day = c.get(Calendar.DAY_OF_MONTH);
		_hour = c.get(Calendar.HOUR_OF_DAY);
		_minute = c.get(Calendar.MINUTE);

		View v = View.inflate(context, R.layout.date_time_picker_1, null);
		final TimePicker timePicker = (TimePicker) v
				.findViewById(R.id.timePicker);
		timePicker.setCurrentHour(_hour);
		timePicker.setCurrentMinute(_minute);

		final DatePicker datePicker = (DatePicker) v
				.findViewById(R.id.datePicker);

		timePicker.setVisibility(View.VISIBLE);
		datePicker.setCalendarViewShown(false);

		datePicker.setMinDate(min);
		datePicker.setMaxDate(max);

		// The date and time listeners only copy values into the shared
		// _year/_month/_day/_hour/_minute fields. Those fields are read when OK is pressed.
		datePicker.init(_year, _month, _day, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				_year = year;
				_month = monthOfYear;
				_day = dayOfMonth;

			}
		});

		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker timePicker, int hourOfDay,
					int minute) {
				_hour = hourOfDay;
				_minute = minute;

			}
		});

		new AlertDialog.Builder(context)
				.setTitle("服务时间")
				.setView(v)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@SuppressLint("SimpleDateFormat")
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String currentTime, selectedTime;
								// The current time is taken at the moment OK is pressed, not when
								// the dialog was opened.
								Calendar calendar = Calendar.getInstance();
								SimpleDateFormat sFormat = new SimpleDateFormat(
										DATE_FORMAT);
								selectedTime = sFormat.format(new Date(_year - 1900,
										_month, _day, _hour, _minute));
								try {

									// 通过反射修改 mShowing，时间不合要求时不关闭对话框
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);

									currentTime = sFormat
											.format(new Date(calendar
													.get(Calendar.YEAR) - 1900,
													calendar.get(Calendar.MONTH),
													calendar.get(Calendar.DATE),
													calendar.get(Calendar.HOUR_OF_DAY),
													calendar.get(Calendar.MINUTE)));

									// Both times are parsed back from minute-precision text. For
									// example, if it is 10:15 now, choosing 12:14 gives 119
									// minutes and is rejected, while 12:15 gives exactly 120
									// minutes and is accepted.
									long currentTimeMillis = sFormat.parse(
											currentTime).getTime();
									long selectTimeMillis = sFormat.parse(
											selectedTime).getTime();
									// 当前时间和选择的时间差不能小于2个小时

									if (selectTimeMillis - currentTimeMillis < 2 * 60 * 60 * 1000) {
										field.set(dialog, false);

										Toast.makeText(
												context,
												"为了给您提供良好的服务，请提前2小时下单",
												Toast.LENGTH_LONG).show();
										return;
									} else {
										// Restoring the flag to true lets the dialog close
										// normally after a valid choice.
										field.set(dialog, true);
									}
								} catch (Exception e) {
									// Any failure in the reflection lookup or the parsing ends up
									// here, and the selected time is still written to the field
									// below.
									e.printStackTrace();
								}
								time.setText(selectedTime);
							}

						}).create().show();
	}

	/**
	 * Wires the minus and plus buttons to the displayed count. Each change keeps
	 * serverDurationTime and the total text in step at 30 per hour, starting at 2 hours and 60
	 * yuan.
	 */
	private void initCounter() {
		ImageButton minus = (ImageButton) findViewById(R.id.minus);
		ImageButton plus = (ImageButton) findViewById(R.id.plus);
		serverDurationTime = 2+"";
		count = (TextView) findViewById(R.id.count);
		count.setText(String.valueOf(2));
		totalMoney.setText("总金额：" + 60 + "元");

		minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(count.getText().toString().trim());
				// Two hours is the floor: pressing minus at 2 does nothing.
				if (num > 2) {

					count.setText(String.valueOf(--num));
					serverDurationTime = num+"";
					totalMoney.setText("总金额：" + 30 * num + "元");
				}
			}
		});

		plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(count.getText().toString().trim());
				// Twelve hours is the ceiling: at 12, plus does nothing. This caps the total at 30
				// × 12 = 360.
				if (num < 12) {
					count.setText(String.valueOf(++num));
					serverDurationTime = num+"";
					totalMoney.setText("总金额：" + 30 * num + "元");
				}

			}
		});

	}
}
