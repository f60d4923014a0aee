/*
 * The setters only store values. Nothing here scales the bitmap or checks that the sizes match it.
 */
package com.zk.haoayi.employer.widget;

import android.graphics.Bitmap;

/**
 * 缩放后的图片及其原始宽高
 */
public class MyScaledBitmap {

	private Bitmap bitmap;
	private int srcwidth;
	private int srcheight;

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setSrcwidth(int srcwidth) {
		this.srcwidth = srcwidth;
	}

	public void setSrcheight(int srcheight) {
		this.srcheight = srcheight;
	}
}
