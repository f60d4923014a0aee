/*
 * Shows the generated contract page in a WebView, reloading the contractUrl extra each time the
 * activity resumes, and lets the user add remarks in ContractRemarkActivity using the contractId
 * extra. The final create button, the back image and the hardware back key all open the same
 * confirmation dialog. Confirming returns to ZhaoPingListActivity with FLAG_ACTIVITY_CLEAR_TOP and
 * finishes this screen.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;

public class CreateContractActivity extends BaseActivity {

	private Button remark;
	private Button finalCreate;
	private WebView web;

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_contract);
		initTopLayout(getString(R.string.details_contract));
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		url = getIntent().getStringExtra("contractUrl");
		web = (WebView) findViewById(R.id.web);
		remark = (Button) findViewById(R.id.remark);
		finalCreate = (Button) findViewById(R.id.finalCreate);
		remark.setOnClickListener(this);
		finalCreate.setOnClickListener(this);

		// Links clicked inside the page load in this WebView instead of being handed to another
		// app.
		web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
		web.getSettings().setJavaScriptEnabled(true);// 支持js
		web.getSettings().setSupportZoom(true);// 支持页面放大缩小

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate refreshes the page after returning from the
		// remark screen.
		web.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// The base onClick is not called here; the back image is routed to the confirmation dialog
		// together with the final create button.
		switch (v.getId()) {
		case R.id.remark:
			Intent intent = new Intent(context, ContractRemarkActivity.class);
			intent.putExtra("contractId", getIntent().getStringExtra("contractId"));
			context.startActivity(intent);
			break;
		case R.id.finalCreate:
		case R.id.backimg_layout:
			showAlertDialog();
			break;
		}
	}

	/**
	 * 提示合同已传送，确定后返回招聘列表
	 * 
	 * @Title: showAlertDialog
	 */
	private void showAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The span covers the full label length, so the whole confirm text is drawn in the main
		// green.
		SpannableString sp = new SpannableString("确定");
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, sp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setMessage("        合同已经传送到阿姨端，如阿姨查看并同意后合同方能生效！").setNegativeButton("取消", null)
				.setPositiveButton(sp, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, ZhaoPingListActivity.class);
						// CLEAR_TOP removes the activities above an existing list screen in the
						// task, which drops the contract screens from the back stack.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
						finish();
					}
				}).create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean success = true;
		// Back is consumed and returns true after showing the dialog, so this screen closes only
		// through the dialog's confirm button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showAlertDialog();
		} else {
			success = super.onKeyDown(keyCode, event);
		}
		return success;
	}
}
