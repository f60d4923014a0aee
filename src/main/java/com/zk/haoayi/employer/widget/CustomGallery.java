/*
 * Adds no behaviour to the framework Gallery, which is deprecated; it only has the inflation
 * constructor.
 */
package com.zk.haoayi.employer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 证书图片的画廊
 */
@SuppressWarnings("deprecation")
public class CustomGallery extends Gallery {

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
