/*
 * Inflates the first-step contract layout without attaching it to the container, leaving the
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
 * 电子合同第一步：甲方姓名、地址、证件号码、电话、身份证照片（由ElecContractActivity查找和填写）
 */
public class ElecContractFragmentFirst extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_elec_contract_first, container, false);
	}
}
