/*
 * Collects an order form inside DispatchOrderActivity and posts it with Volley under functionId
 * "ed.addNurseOrderform". The form holds an address, a day or night choice, a salary picked on a
 * seek bar, and free-text remarks. The address row opens AddressActivity in select mode, and
 * onResume reads the chosen address back from CommonValue. The remarks row starts
 * KanHuOtherActivity for a result that fills the remark text. On a "0" result the returned order
 * id is saved, TransitionActivity is started and the host finishes.
 */
package com.zk.haoayi.employer.activity.worktypefragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.DispatchOrderActivity;
import com.zk.haoayi.employer.activity.TransitionActivity;
import com.zk.haoayi.employer.activity.mineActivity.AddressActivity;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KanHuFragment extends Fragment implements View.OnClickListener {
	private DispatchOrderActivity context;
	private TextView address, other;
	private Button dispatch;
	private RadioGroup radioGroup;
	private SeekBar seekBar;
	/**
	 * isStayHome starts at "0", matching the night option. The other strings are refilled by
	 * packetParams on each submit.
	 */
	private String isStayHome = "0", serverTime, addr, phone, salary, remark, area;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_kanhu, null);
		address = (TextView) view.findViewById(R.id.address);
		other = (TextView) view.findViewById(R.id.other);
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		dispatch = (Button) view.findViewById(R.id.dispatch);
		dispatch.setOnClickListener(this);
		address.setOnClickListener(this);
		other.setOnClickListener(this);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// night gives "0" and day gives "1"; any other id keeps the previous value.
				switch (checkedId) {
				case R.id.night:
					isStayHome = "0";
					break;
				case R.id.day:
					isStayHome = "1";
					break;
				}
			}
		});
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = (DispatchOrderActivity) activity;
	}

	@Override
	public void onResume() {
		// Re-read on every resume so an address picked in AddressActivity shows on return. It
		// replaces whatever the view held.
		address.setText(CommonValue.getUserAddress(getActivity()));
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.address:
				Intent address = new Intent(getActivity(), AddressActivity.class);
				address.putExtra("isSelect", true);
				startActivity(address);
				break;
			case R.id.other:
				Intent intent = new Intent(getActivity(), KanHuOtherActivity.class);
				// Request code 1 is the code onActivityResult checks for.
				startActivityForResult(intent, 1);
				break;
			case R.id.dispatch:
				dispatchOrder();
				break;
		}
	}

	private void dispatchOrder() {
		if (context.isNetworkPrepared()) {
			context.showProgressDialog(true);
			Response.Listener<String> strListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					context.showProgressDialog(false);
					// res stays null if parsing fails before "Result" is read, which leads to the
					// failure toast. If "Result" is "0" but "orderId" is missing, the empty
					// default is saved.
					String res = null, orderId = "";
					try {
						JSONObject object = new JSONObject(response);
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
						context.showToast(getString(R.string.submit_fail),
								Toast.LENGTH_SHORT);
					}
				}
			};
			StringRequest mRequest = new MyStringRequest(Request.Method.POST,
					"https://www.service.example:8080/client?", strListener, context.failureListener(getString(R.string.submit_fail))) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> pm = new HashMap<>();
					// Volley calls getParams when it builds the body, so packetParams reads the
					// views at that moment.
					JSONObject params = new JSONObject(packetParams());
					pm.put("functionId", "ed.addNurseOrderform");
					pm.put("params", params.toString());
					return pm;
				}
			};
			context.mRequestQueue.add(mRequest);
		}
	}

	private Map<String, String> packetParams() {
		Map<String, String> map = new HashMap<>();
		addr = address.getText().toString().trim();
		phone = CommonValue.getUserPhone(context);
		area = CommonValue.getUserArea(context);
		salary = getSalary();
		remark = other.getText().toString().trim();
		map.put("phone", phone);
		// serverTime is always sent as an empty string.
		map.put("serverTime", "");
		map.put("isStayHome", isStayHome);
		map.put("area", area);
		map.put("address", addr);
		map.put("salary", salary);
		map.put("remark", remark);
		return map;
	}

	private String getSalary() {
		// Progress is split into bands 100 wide that map to indexes 0–8. For example, 250 gives
		// index 2 and anything from 800 up gives index 8. kanhuSalary therefore needs at least
		// nine entries.
		String[] salaryArray = getResources().getStringArray(R.array.kanhuSalary);
		int progress = seekBar.getProgress();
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked. Any result carrying data sets the remark from its
		// "other" extra, and a return without data leaves the remark as it was.
		if (requestCode == 1 && data != null) {
			other.setText(data.getStringExtra("other"));
		}
	}
}
