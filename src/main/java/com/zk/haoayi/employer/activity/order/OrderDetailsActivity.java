/*
 * Displays one service package order received as the Serializable "info" extra; onCreate sets the
 * title bar, binds five TextViews, then copies the package's fields into them.
 */
package com.zk.haoayi.employer.activity.order;

import android.os.Bundle;
import android.widget.TextView;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.entity.ServicePackage;

/**
 * 订单详情界面
 */
public class OrderDetailsActivity extends BaseActivity {

    private TextView type;
    private TextView price;
    private TextView code;
    private TextView desc;
    private TextView time;
    private ServicePackage info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        initTopLayout("订单详情");
        initView();
        initData();
    }

    private void initView() {
        type = (TextView) findViewById(R.id.type);
        price = (TextView) findViewById(R.id.price);
        code = (TextView) findViewById(R.id.code);
        desc = (TextView) findViewById(R.id.desc);
        time = (TextView) findViewById(R.id.createTime);
    }

    private void initData() {
        // Precondition: the launching intent must carry "info", as OrderDoneFragment.getOrderInfo
        // does, because the fields below are read without a null check.
        info = (ServicePackage) getIntent().getSerializableExtra("info");
        type.setText(info.typeName);
        // Example: a money value of "199" is shown as "￥199元".
        price.setText("￥" + info.money + "元");
        code.setText(info.no);
        desc.setText(info.description);
        time.setText(info.createTime);
    }
}
