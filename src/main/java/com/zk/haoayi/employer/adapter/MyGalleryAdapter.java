/*
 * Feeds a Gallery with one image view per URL and loads each image asynchronously through the
 * shared Universal Image Loader instance. The position doubles as the item id.
 */
package com.zk.haoayi.employer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zk.haoayi.employer.R;

import java.util.ArrayList;

/**
 * 证书图片：每项显示一个图片地址
 */
@SuppressWarnings("deprecation")
public class MyGalleryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> imageUrl;

	public MyGalleryAdapter(Context context, ArrayList<String> imageUrl) {
		this.context = context;
		this.imageUrl = imageUrl;
	}

	@Override
	public int getCount() {
		return imageUrl.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused after a plain cast, so any convertView must be an ImageView
		// created here.
		ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
		image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		image.setAdjustViewBounds(true);
		// The default drawable is set as the background, so it stays visible behind the image view
		// while the image loads.
		image.setBackgroundResource(R.drawable.def);
		ImageLoader.getInstance().displayImage(imageUrl.get(position), image);
		return image;
	}
}
