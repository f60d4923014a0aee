/*
 * Manages the user's saved addresses. It fetches the list from the server on every resume, posts
 * new tag-and-address pairs from two input fields, and opens ModifyAddressActivity for editing.
 * When started with isSelect true, tapping a row stores that address locally and returns it as the
 * address result; otherwise a tap acts like a long press. Every server call goes through post,
 * which wraps the parameters as JSON in one form field.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.adapter.SimpleAddressAdapter;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.entity.AddressInfo;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.system.SystemConfig;
import com.zk.haoayi.employer.utils.HttpClientUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 常用地址：列表、新增，长按修改；isSelect 为 true 时点击选择地址
 */
public class AddressActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	public interface OnPositionChanged {
		void setPosition(int position);
	}

	private ListView mListView;
	private EditText mark, address;
	private SimpleAddressAdapter adapter;
	private List<AddressInfo> list;
	/**
	 * Read once in onCreate; it decides whether a row tap selects the address or edits it.
	 */
	private boolean isSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		initTopLayout(getString(R.string.common_address));
		mRequestQueue = getRequestQueue();
		isSelect = getIntent().getBooleanExtra("isSelect", false);
		mListView = (ListView) findViewById(R.id.mlist);
		mark = (EditText) findViewById(R.id.mark);
		address = (EditText) findViewById(R.id.address);
		findViewById(R.id.add).setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		asyncData();// 修改、删除后刷新
	}

	/**
	 * Replaces the list only when Result is 0. On any other result or a parse error, the previous
	 * adapter stays in place.
	 */
	private void asyncData() {
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("employerId", CommonValue.getUserId(context));
		post(SystemConfig.GET_COMMON_ADDRESS_LIST, pm, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jObject = new JSONObject(response);
					if ("0".equals(jObject.getString("Result"))) {
						list = HttpClientUtils.getCommonAddressList(jObject.getJSONArray("UD"));
						adapter = new SimpleAddressAdapter(context, list);
						mListView.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.add) {
			addAddress();
		}
	}

	private void addAddress() {
		String markStr = mark.getText().toString().trim();
		String contentStr = address.getText().toString().trim();
		// Both fields are trimmed first, so input made only of spaces counts as empty.
		if ("".equals(markStr) || "".equals(contentStr)) {
			showToast(getString(R.string.no_mark_or_content), Toast.LENGTH_SHORT);
		} else if (isNetworkPrepared()) {
			Map<String, String> pm = new HashMap<String, String>();
			pm.put("employerId", CommonValue.getUserId(context));
			pm.put("tag", markStr);
			pm.put("address", contentStr);
			post(SystemConfig.ADD_COMMON_ADDRESS, pm, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						if ("0".equals(new JSONObject(response).getString("Result"))) {
							mark.setText("");
							address.setText("");
							// Clears the inputs and re-fetches the whole list instead of inserting
							// the new row locally.
							asyncData();
						} else {
							showToast(getString(R.string.submit_fail), Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Every request goes to the single SERVER_URL, and functionId chooses the endpoint. The map pm
	 * is serialised as JSON; for example, employerId 7 is sent as params={"employerId":"7"}.
	 */
	private void post(final String functionId, final Map<String, String> pm, Response.Listener<String> resListener) {
		mRequestQueue.add(new MyStringRequest(Request.Method.POST, SystemConfig.SERVER_URL, resListener, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> form = new HashMap<String, String>();
				form.put("params", new JSONObject(pm).toString());
				form.put("functionId", functionId);
				return form;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Outside selection mode, a tap opens the editor, the same as a long press.
		if (!isSelect) {
			onItemLongClick(parent, view, position, id);
			return;
		}
		// Marks the chosen row in the adapter and saves the whole entry as the user's address,
		// then returns only its address text.
		adapter.setPosition(position);
		CommonValue.saveUserAddressInfo(context, list.get(position));
		setResult(RESULT_OK, new Intent().putExtra("address", list.get(position).getAddress()));
		finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the id, tag and address so the editor can prefill its fields. The list reloads in
		// onResume when the user comes back.
		Intent intent = new Intent(context, ModifyAddressActivity.class);
		intent.putExtra("id", list.get(position).getAddressId());
		intent.putExtra("tag", list.get(position).getAddressTag());
		intent.putExtra("address", list.get(position).getAddress());
		startActivity(intent);
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
