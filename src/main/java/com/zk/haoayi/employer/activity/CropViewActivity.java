/*
 * Loads the image file named by the path extra, cuts out its centred square and shows it. Tapping
 * the title bar's right view returns that square as JPEG bytes in the bitmap result extra.
 */
package com.zk.haoayi.employer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.utils.BitmapLoading;

import java.io.ByteArrayOutputStream;

/**
 * 裁剪图片：取图片中间的正方形，确定后以JPEG字节返回（extra "bitmap"）
 */
public class CropViewActivity extends BaseActivity {

	private static final int CROP_SIZE = 300;

	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_view);
		initTopLayout(getString(R.string.crop));
		setTitleRight(getString(R.string.ok));
		bitmap = cropCenter(getIntent().getStringExtra("path"));
		((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);
	}

	private Bitmap cropCenter(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so the sample size can be chosen before any
		// pixels are decoded.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = BitmapLoading.getSampleSize(opts, CROP_SIZE, CROP_SIZE);
		opts.inJustDecodeBounds = false;
		Bitmap src = BitmapFactory.decodeFile(path, opts);
		int side = Math.min(src.getWidth(), src.getHeight());
		// The offsets centre the square: a 400x300 decode gives side 300 and starts at x 50, y 0.
		Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2,
				(src.getHeight() - side) / 2, side, side);
		// Scales down to at most CROP_SIZE per side but never up, so a 200-pixel square stays 200.
		return Bitmap.createScaledBitmap(square, Math.min(side, CROP_SIZE), Math.min(side, CROP_SIZE), true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.right) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			Intent data = new Intent();
			data.putExtra("bitmap", bos.toByteArray());
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
