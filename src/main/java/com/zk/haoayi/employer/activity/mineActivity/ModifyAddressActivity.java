/*
 * Lets the user edit, delete, or send off one saved address that arrives through the intent extras
 * "id", "tag" and "address". Two text watchers compare the edit fields against those received
 * values, and any difference sets isTextChanged, which blocks the com_address action until a save
 * succeeds. Each of the three actions posts a form to the same client endpoint, made of a
 * functionId and a JSON "params" string. A "Result" of "0" counts as success, after which the
 * stored user address is updated through saveUserAddressInfo or CommonValue and the screen closes.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改地址
 * 
 */
public class ModifyAddressActivity extends BaseActivity {
	private EditText mark, address;
	private Button comaddress, delete;
	/**
	 * tag and addressInfo hold the values received in the intent, never null once setData has run,
	 * and are the baseline the text watchers compare against; addressId is sent with every
	 * request.
	 */
	private String tag, addressInfo, addressId;
	/**
	 * Becomes true on the first edit that differs from the baseline and stays true even if the
	 * text is later typed back to the original; only a successful save resets it.
	 */
	private boolean isTextChanged = false;
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_address);
		initTopLayout(getString(R.string.modify_address));
		setTitleRight(getString(R.string.save));
		initView();
		setData();
	}

	private void initView() {
		mRequestQueue = super.getRequestQueue();
		mark = (EditText) findViewById(R.id.mark);
		address = (EditText) findViewById(R.id.address);
		comaddress = (Button) findViewById(R.id.com_address);
		delete = (Button) findViewById(R.id.delete);
		comaddress.setOnClickListener(this);
		delete.setOnClickListener(this);
		mark.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// setData assigns tag before calling setText, so the watcher already has a
				// baseline when setText fires it; the text then equals tag and the flag stays
				// false. Because the text is trimmed, adding only leading or trailing spaces does
				// not count as a change.
				if (!tag.equals(mark.getText().toString().trim())) {
					isTextChanged = true;
				}
			}
		});
		address.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the tag field: a trimmed difference from the received address marks
				// the form as changed.
				if (!addressInfo.equals(address.getText().toString().trim())) {
					isTextChanged = true;
				}
			}
		});
	}

	private void setData() {
		// getExtras() is used directly, so the activity must be started with an extras bundle; a
		// missing key comes back null and is turned into an empty string below, so the later
		// equals calls never see null.
		addressId = getIntent().getExtras().getString("id");
		tag = getIntent().getExtras().getString("tag");
		addressInfo = getIntent().getExtras().getString("address");
		if (addressId == null) {
			addressId = "";
		}
		if (tag == null) {
			tag = "";
		}
		if (addressInfo == null) {
			addressInfo = "";
		}
		// Setting the text fires both watchers, but since the baselines are already assigned this
		// does not mark the form as changed.
		mark.setText(tag);
		address.setText(addressInfo);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// R.id.right is the title-bar action that onCreate labels with the save string.
		case R.id.right:
			saveAddress();
			break;
		case R.id.delete:
			deleteItem();
			break;
		case R.id.com_address:
			setComAddress();
			break;
		default:
			break;
		}
	}

	private void setComAddress() {
		// Unsaved edits block this action, so the request below always refers to the address as it
		// was received.
		if (isTextChanged) {
			showToast("请保存后再操作", Toast.LENGTH_LONG);
		} else {
			String markStr = mark.getText().toString().trim();
			String contentStr = address.getText().toString().trim();
			if ("".equals(markStr) || "".equals(contentStr)) {
				showToast(getString(R.string.no_mark_or_content), Toast.LENGTH_LONG);
			} else {
				if (super.isNetworkPrepared()) {
					Response.Listener<String> strListener = new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								String res = obj.getString("Result");
								if ("0".equals(res)) {
									// The received addressInfo is stored rather than the field
									// text; with isTextChanged still false, the trimmed field
									// still matches it.
									saveUserAddressInfo(addressId, addressInfo,
											true);
									finish();
								} else {
									showToast(
											getString(R.string.submit_fail), Toast.LENGTH_LONG);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast(getString(R.string.submit_fail), Toast.LENGTH_LONG);
							}
						}
					};
					StringRequest mRequest = new MyStringRequest(
							Request.Method.POST, "https://www.appserver.example:8080/client?",
							strListener, failureListener(getString(R.string.submit_fail))) {

						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							// The inner map becomes the JSON params string before it is cleared
							// and reused for the outer fields functionId and params, so the order
							// of these lines matters.
							Map<String, String> pm = new HashMap<String, String>();
							pm.put("addressId", addressId);
							JSONObject params = new JSONObject(pm);
							pm.clear();
							pm.put("functionId",
									"es.updateEmployerAddressAcquiesce");
							pm.put("params", params.toString());
							return pm;
						}
					};
					mRequestQueue.add(mRequest);
				}
			}
		}

	}

	/**
	 * Unlike the other two actions, delete runs without the empty-field or network checks and
	 * sends addressId together with status "0".
	 */
	private void deleteItem() {
		Response.Listener<String> strListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					String res = obj.getString("Result");
					if ("0".equals(res)) {
						// The address state flag is set after any successful delete; the stored
						// user address is cleared with nulls only when the deleted id is the one
						// CommonValue currently holds.
						CommonValue.saveUserAddressState(context, true);
						if (addressId.equals(CommonValue
								.getUserAddressId(context))) {
							saveUserAddressInfo(null, null, true);
						}
						showToast(getString(R.string.delete), Toast.LENGTH_LONG);
						finish();
					} else {
						showToast(getString(R.string.del_fail), Toast.LENGTH_LONG);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.del_fail), Toast.LENGTH_LONG);
				}
			}
		};
		StringRequest mRequest = new MyStringRequest(Request.Method.POST,
				"https://www.appserver.example:8080/client?", strListener, failureListener(getString(R.string.del_fail))) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> pm = new HashMap<String, String>();
				pm.put("addressId", addressId);
				pm.put("status", "0");
				JSONObject params = new JSONObject(pm);
				pm.clear();
				pm.put("functionId", "es.deleteEmployerAddressInfo");
				pm.put("params", params.toString());
				return pm;
			}
		};
		mRequestQueue.add(mRequest);
	}

	private void saveAddress() {
		String markStr = mark.getText().toString().trim();
		String contentStr = address.getText().toString().trim();
		// Both fields must be non-empty after trimming; for example, a tag of three spaces is
		// rejected here before any request is built.
		if ("".equals(markStr) || "".equals(contentStr)) {
			showToast(getString(R.string.no_mark_or_content), Toast.LENGTH_LONG);
		} else {
			if (super.isNetworkPrepared()) {
				Response.Listener<String> strListener = new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String res = obj.getString("Result");
							if ("0".equals(res)) {
								isTextChanged = false;
								// On success the stored user address gets the new text only when
								// this address is the one CommonValue holds; otherwise only the
								// address state flag is set.
								if (addressId.equals(CommonValue
										.getUserAddressId(context))) {
									saveUserAddressInfo(addressId, address.getText()
											.toString().trim(), true);
								} else {
									CommonValue.saveUserAddressState(context,
											true);
								}
								finish();
							} else {
								showToast(getString(R.string.submit_fail), Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(getString(R.string.submit_fail), Toast.LENGTH_LONG);
						}
					}
				};
				StringRequest mRequest = new MyStringRequest(
						Request.Method.POST, "https://www.appserver.example:8080/client?",
						strListener, failureListener(getString(R.string.submit_fail))) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> pm = new HashMap<String, String>();
						pm.put("addressId", addressId);
						// Tag and address are read again when Volley builds the body, so they
						// carry the trimmed field text at send time.
						pm.put("tag", mark.getText().toString().trim());
						pm.put("address", address.getText().toString().trim());
						JSONObject params = new JSONObject(pm);
						pm.clear();
						pm.put("functionId", "es.updateEmployerAddressInfo");
						pm.put("params", params.toString());
						return pm;
					}
				};
				mRequestQueue.add(mRequest);
			}
		}
	}
}
