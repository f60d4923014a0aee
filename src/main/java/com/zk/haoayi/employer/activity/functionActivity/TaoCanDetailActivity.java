/*
 * Shows the detail picture for one package and offers the same dial and order buttons as
 * LiePinActivity. The index, code and pack id are read from the intent extras that TaoCanActivity
 * sets. The index picks the picture in setContent, and the code is sent when ordering. onCreate
 * reads the extras first, then runs initView so that details exists, then runs setContent. An
 * order posts the employer id and code and, when the Result is "0", opens BuyResumeActivity with
 * the parsed ServicePackage.
 */
package com.zk.haoayi.employer.activity.functionActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.BuyResumeActivity;
import com.zk.haoayi.employer.activity.UserLoginActivity;
import com.zk.haoayi.employer.application.MyApplication;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.entity.ServicePackage;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.utils.HttpClientUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 服务套餐详情
 *
 */
public class TaoCanDetailActivity extends BaseActivity {

	private ImageView details ;
	private int id ;
	private String packId ;
	private String code ;
	private Button left,right ;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tao_can_detail);
		initTopLayout(getString(R.string.taocan_details));
		// -1 is the value when the extra is missing, and it falls to setContent's default, so no
		// picture is set.
		id = getIntent().getIntExtra("id", -1);
		code = getIntent().getStringExtra("code");
		packId = getIntent().getStringExtra("packId");
		initView();
		setContent(id);
		
	}
	private void initView(){
		mRequestQueue = getRequestQueue();
		details = (ImageView)findViewById(R.id.details);
		left = (Button)findViewById(R.id.left);
		right = (Button)findViewById(R.id.right);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}
	/**
	 * Cases 0 to 5 follow the index order that TaoCanActivity assigns to its six images.
	 */
	private void setContent(int id){
		switch (id) {
		case 0:
			details.setImageResource(R.drawable.bo_yuesao_d);
			break;
		case 1:
			details.setImageResource(R.drawable.zuan_yuesao_d);
			break;
		case 2:
			details.setImageResource(R.drawable.king_yuesao_d);
			break;
		case 3:
			details.setImageResource(R.drawable.bo_yuer_d);
			break;
		case 4:
			details.setImageResource(R.drawable.zuan_yuer_d);
			break;
		case 5:
			details.setImageResource(R.drawable.king_yuer_d);
			break;

		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left:
			MyApplication.getInstance().dialPhone(context, "400-555-0100");
			break;
		case R.id.right:
			// The order request is sent only for logged-in users; otherwise the login screen
			// opens.
			if(CommonValue.getUserLoginState(context)){
				BuyResume();
			} else {
				Intent intent = new Intent(context,UserLoginActivity.class);
				context.startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 
	 * 购买简历
	 */
	protected void BuyResume() {
		if(isNetworkPrepared()){
			showProgressDialog(true);
			Response.Listener<String> strListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// The dialog is hidden first, so every branch below leaves it closed.
					showProgressDialog(false);
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						// Any Result other than "0", or a parse error, ends in the same failure
						// toast.
						if("0".equals(res)){
							ServicePackage sp = HttpClientUtils.getServicePackage(object);
							Intent intent = new Intent(context, BuyResumeActivity.class);
							intent.putExtra("tdBuy", true);
							intent.putExtra("sp", sp);
							intent.putExtra("title", getString(R.string.buy_service));
							context.startActivity(intent);
						} else {
							showToast("请求失败", Toast.LENGTH_SHORT);
						}

					} catch (Exception e) {
						showToast("请求失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			StringRequest mRequest = new MyStringRequest(Request.Method.POST, "https://api.service.example:8080/client?", strListener, failureListener("请求失败")){
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Builds the inner JSON from the employer id and the code passed in by the
					// list screen, then reuses the map to hold the "functionId" and "params" form
					// fields.
					Map<String, String> pm = new HashMap<String, String>() ;
					pm.put("employerId", CommonValue.getUserId(context));
					pm.put("code", code);
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "es.addEmployerPackOrderInfo");
					pm.put("params", params.toString());
					return pm;
				}
			};
			// The request runs asynchronously; strListener or the failure listener is called when
			// it finishes.
			mRequestQueue.add(mRequest);
		}
	}
}
