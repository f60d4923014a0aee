/*
 * Shows a near-full-screen confirmation of a successful payment using the payMoney amount passed
 * in the intent. The only way out is the OK button, which returns to order management with tdBuy
 * set and clears the activities above it.
 */
package com.zk.haoayi.employer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.mineActivity.OrderManagementActivity;
import com.zk.haoayi.employer.base.BaseActivity;

/**
 * 支付结果页面
 *
 */
public class PayResultActivity extends BaseActivity {

	private Button ok;
	private TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window is sized to 95% of the screen height and 99% of its width, using screen sizes
		// from the base activity.
		params.height = (int) (0.95f * screenHeight);
		params.width = (int) (0.99f * screenWidth);
		getWindow().setAttributes(params);
		initTopLayout(getString(R.string.account_pay));
		setTitleLeft(null);
		setFinishOnTouchOutside(false);
		initView();
	}

	private void initView() {
		String money = getIntent().getStringExtra("payMoney");
		result = (TextView) findViewById(R.id.result);
		// If no payMoney extra was passed, string concatenation prints "null" as the amount.
		result.setText("成功支付" + money + "元！");
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			Intent intent = new Intent(context, OrderManagementActivity.class);
			intent.putExtra("tdBuy", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returning true consumes every key, including Back, so only the OK button leaves this
		// screen.
		return true;
	}
}
