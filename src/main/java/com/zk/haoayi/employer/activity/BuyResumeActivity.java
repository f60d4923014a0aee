/*
 * Shows the service package passed in the sp extra (name, price, description). When the pay view
 * is clicked, it hands that package's order number and amount to AccountPayActivity.
 */
package com.zk.haoayi.employer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.entity.ServicePackage;

/**
 * 购买服务：显示要支付的套餐订单（名称、价格、说明），用账户余额支付
 */
public class BuyResumeActivity extends BaseActivity {

	private ServicePackage sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_resume);
		initTopLayout(getIntent().getStringExtra("title"));
		// The extra must hold a ServicePackage. Its fields fill the three text views below, and
		// onClick reuses them.
		sp = (ServicePackage) getIntent().getSerializableExtra("sp");
		((TextView) findViewById(R.id.typeName)).setText(sp.typeName);
		((TextView) findViewById(R.id.money)).setText("价格：￥" + sp.money + "元");
		((TextView) findViewById(R.id.description)).setText(sp.description);
		findViewById(R.id.pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pay:
			Intent intent = new Intent(context, AccountPayActivity.class);
			intent.putExtra("orderformNo", sp.no);
			intent.putExtra("payMoney", sp.money);
			startActivity(intent);
			break;
		}
	}
}
