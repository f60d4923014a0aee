/*
 * Shows a waiter's verification images in a gallery, with a caption naming the type of the
 * selected item. onActivityCreated reads the host's profileVerList. If it has entries, the
 * placeholder preview is hidden and setGallery builds two parallel lists from the same ProfileVer
 * order: imageUrl for the adapter and verType for captions. Because the order is shared, the
 * gallery position indexes verType directly.
 */
package com.zk.haoayi.employer.activity.profilefragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.MineWaiterInfoActivity;
import com.zk.haoayi.employer.adapter.MyGalleryAdapter;
import com.zk.haoayi.employer.entity.ProfileVer;
import com.zk.haoayi.employer.widget.CustomGallery;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人认证中心Fragment
 */
public class ProfileVertify extends Fragment {
	
	private MineWaiterInfoActivity activity;
	private ImageView preView;
	private CustomGallery gallery;
	private MyGalleryAdapter adapter;
	private TextView description;
	
	/**
	 * Full image URLs, one per verification, fed to the gallery adapter.
	 */
	private ArrayList<String> imageUrl;
	/**
	 * Captions in the same order as imageUrl, so index i of both refers to the same entry.
	 */
	private List<String> verType;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.profile_vertify, null);
		gallery = (CustomGallery) view.findViewById(R.id.gallery);
		
		description = (TextView) view.findViewById(R.id.description);
		preView = (ImageView) view.findViewById(R.id.pre_view);
		
		
		
		return view;
	}
	
	/**
	 * 设置认证中心信息
	 * 
	 * @param list
	 */
	private void setGallery(List<ProfileVer> list){
		// Both lists are rebuilt on each call, so repeated calls never accumulate entries.
		verType = new ArrayList<String>();
		imageUrl = new ArrayList<String>();
		for (ProfileVer ver : list) {
			verType.add(ver.getTypeName());
			// Each image path is joined to the fixed host prefix to make the full URL.
			imageUrl.add("https://www.app-server.example/" + ver.getImgURL());
		}
		
		adapter = new MyGalleryAdapter(activity,imageUrl);
		
		
		
		gallery.setAdapter(adapter);
		
		gallery.setAnimationDuration(500);
		gallery.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_in));
		
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is valid for verType because the adapter was built from imageUrl in
				// the same order. For example, selecting position 2 shows the third entry's type
				// name.
				description.setText(verType.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MineWaiterInfoActivity) activity;
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setProfileVer(activity.profileVerList);
	}
	
	public void setProfileVer(List<ProfileVer> list){
		// A null or empty list keeps the preview image and builds no gallery.
		if(list != null && list.size() > 0){
			preView.setVisibility(View.GONE);
			setGallery(list);
		}
	}

}
