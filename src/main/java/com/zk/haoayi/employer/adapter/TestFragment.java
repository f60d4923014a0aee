/*
 * Shows one full-size image, chosen from an array of drawable resource ids by a position that
 * wraps around the array. The ids and position are written to the saved-state bundle and read back
 * in onCreate, so they survive recreation. Only the three-argument factory fills these fields.
 */
package com.zk.haoayi.employer.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class TestFragment extends Fragment  {

	private Context context ;
	private static final String KEY_CONTENT = "TestFragment:Content";
	private int position ;
	private int[] ids;
	private ImageView img = null;

	public static TestFragment newInstance(Context context, int[] ids,
			int position) {
		TestFragment fragment = new TestFragment();
		fragment.context = context;
		fragment.position = position;
		fragment.ids = ids;
		return fragment;
	}
	
	public static TestFragment newInstance(int id) {
		return new TestFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only when the content key is present; otherwise the fields keep whatever the
		// factory set.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
			ids = savedInstanceState.getIntArray(KEY_CONTENT);
			position = savedInstanceState.getInt(KEY_CONTENT + ":position");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		try {
			
			 img = new ImageView(getActivity());
			 
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			// The modulo wraps position into the array, so with 5 ids position 7 shows index 2. A
			// null or empty array throws here, and the catch below handles it.
			Drawable drawable = getActivity().getResources().getDrawable(
					ids[position % ids.length]);
			img.setImageDrawable(drawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the key onCreate checks, with the position under the same key plus a
		// suffix.
		outState.putIntArray(KEY_CONTENT, ids);
		outState.putInt(KEY_CONTENT + ":position", position);
	}
}
