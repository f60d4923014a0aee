/*
 * Shows six package images and opens the detail screen for the one tapped. Each image maps to a
 * fixed index from 0 to 5 in the package list taken from the intent. That entry's code and id,
 * together with the index, are passed on. TaoCanDetailActivity uses the index to pick its picture
 * and the code to place an order.
 */
package com.zk.haoayi.employer.activity.functionActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.entity.ServicePackage;

import java.util.List;

/**
 * 
 * 服务套餐
 *
 */
public class TaoCanActivity extends BaseActivity {

	private ImageView bo_yuesao,zuan_yuesao,king_yuesao,bo_yuer,zuan_yuer,king_yuer;
	/**
	 * Position of the tapped package in list; it is also sent as the "id" extra.
	 */
	private int id ;
	private List<ServicePackage> list ;
	private String code ;
	private String packId ;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tao_can);
		initTopLayout(getString(R.string.taocan));
		initView();
	}
	private void initView(){
		try {
			list  = (List<ServicePackage>) getIntent().getSerializableExtra("list");
		} catch (Exception e) {
			e.printStackTrace();
		}
		bo_yuesao = (ImageView)findViewById(R.id.bo_yuesao);
		zuan_yuesao = (ImageView)findViewById(R.id.zuan_yuesao);
		king_yuesao = (ImageView)findViewById(R.id.king_yuesao);
		bo_yuer = (ImageView)findViewById(R.id.bo_yuer);
		zuan_yuer= (ImageView)findViewById(R.id.zuan_yuer);
		king_yuer = (ImageView)findViewById(R.id.king_yuer);
	    
	    bo_yuesao.setOnClickListener(this);
	    zuan_yuesao.setOnClickListener(this);
	    king_yuesao.setOnClickListener(this);
	    bo_yuer.setOnClickListener(this);
	    zuan_yuer.setOnClickListener(this);
	    king_yuer.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// The index order here must match the order of the cases in
		// TaoCanDetailActivity.setContent, or the wrong detail picture is shown.
		switch (v.getId()) {
		case R.id.bo_yuesao:
			id = 0;
			code = list.get(id).getCode();
			packId = list.get(id).getId();
			break;
		case R.id.zuan_yuesao:
			id = 1;
			code = list.get(id).getCode();
			packId = list.get(id).getId();
			break;
		case R.id.king_yuesao:
			id = 2;
			code = list.get(id).getCode();
			packId = list.get(id).getId();
			break;
		case R.id.bo_yuer:
			id = 3;
			code = list.get(id).getCode();
			packId = list.get(id).getId();
			break;
		case R.id.zuan_yuer:
			id = 4;
			code = list.get(id).getCode();
			packId = list.get(id).getId();
			break;
		case R.id.king_yuer:
			id = 5;
			code = list.get(id).getCode();
			packId = list.get(id).getId();
			break;

		default:
			// Returns instead of breaking, so clicks from other views start no detail screen.
			return;
		}
		Intent intent = new Intent(context,TaoCanDetailActivity.class);
		intent.putExtra("packId", packId);
		intent.putExtra("code", code);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

}
