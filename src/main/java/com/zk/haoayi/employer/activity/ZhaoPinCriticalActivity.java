/*
 * Lets the employer give a star rating and a text remark for the person named by the launching
 * Intent's extras, and shows that person's head image. onCreate builds the views, wires both
 * buttons to onClick and loads the image. Confirm calls unbind(), which posts the rating and text
 * to the server; cancel just closes the screen. The fromAppoint extra picks which server function
 * gets the post, and the screen closes itself only after the server answers with a Result of "0".
 */
package com.zk.haoayi.employer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZhaoPinCriticalActivity extends BaseActivity {

	private ImageView head;

	private TextView tip;

	private TextView critical;

	private RatingBar starLevel;

	private Button confirm;

	private Button cancle;

	/**
	 * Read from the launching Intent in initView, with false as the default, and used by unbind()
	 * to choose the functionId.
	 */
	private boolean fromAppoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhao_pin_unbind);
		initTopLayout(getString(R.string.critical));
		initView();
		setImage();
	}

	private void initView() {
		mRequestQueue = getRequestQueue();
		fromAppoint = getIntent().getBooleanExtra("fromAppoint", false);
		head = (ImageView) findViewById(R.id.head);
		tip = (TextView) findViewById(R.id.tip);
		critical = (TextView) findViewById(R.id.critical);
		starLevel = (RatingBar) findViewById(R.id.starLevel);
		confirm = (Button) findViewById(R.id.confirm);
		cancle = (Button) findViewById(R.id.cancle);
		confirm.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	private void setImage() {
		String headUrl = getIntent().getExtras().getString("headUrl");
		// headUrl is treated as a path under the fixed host.
		ImageLoader.getInstance().displayImage(
				"https://www.service.example/" + headUrl, head);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first. Only the two button ids are handled here; any
		// other id does nothing.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.confirm:
			unbind();
			break;
		case R.id.cancle:
			finish();
			break;
		}
	}

	private void unbind() {
		// When isNetworkPrepared() returns false, nothing is sent.
		if (isNetworkPrepared()) {
			Response.Listener<String> strListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						// Only a Result of "0" counts as success. Any other value, a missing
						// Result key or a body that is not JSON (caught below) shows the failure
						// toast and keeps the screen open.
						if ("0".equals(res)) {
							showToast("评论成功", Toast.LENGTH_SHORT);
							finish();
						} else {
							showToast("评论失败", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						showToast("评论失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			StringRequest mRequest = new MyStringRequest(Request.Method.POST,
					"https://www.service.example:8080/client?",
					strListener, null) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Despite its name, this holds the server functionId chosen by fromAppoint.
					String url;
					if (fromAppoint) {
						url = "es.updateEmployerAppointWaiter";
					} else {
						url = "es.updateEmployerWithWaiter";
					}
					Map<String, String> pm = new HashMap<String, String>();
					pm.put("employerId", CommonValue.getUserId(context));
					pm.put("intervId", getIntent().getExtras().getString("intervId"));
					pm.put("content", critical.getText().toString().trim());
					// The float rating is cut to a whole number, so 3.5 stars is sent as "3".
					pm.put("quality", (int) starLevel.getRating() + "");
					pm.put("type", getIntent().getExtras().getString("type"));
					// JSONObject(Map) copies the entries, so pm can be cleared next and reused for
					// the outer form fields (functionId, plus params as a JSON string) without
					// losing params.
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", url);
					pm.put("params", params.toString());
					return pm;
				}
			};
			mRequestQueue.add(mRequest);
		}
	}

}
