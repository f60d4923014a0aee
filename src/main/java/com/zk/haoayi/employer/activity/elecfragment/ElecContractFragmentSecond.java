/*
 * Inflates the second-step contract layout without attaching it to the container, leaving the
 * fragment manager to add it. The fragment has no fields or logic of its own.
 */
package com.zk.haoayi.employer.activity.elecfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zk.haoayi.employer.R;

/**
 * 电子合同第二步：合同起止时间、试用期、薪资、支付方式（由ElecContractActivity查找和填写）
 */
public class ElecContractFragmentSecond extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_elec_contract_second, container, false);
	}
}
