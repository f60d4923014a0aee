/*
 * Downloads head images over HTTP and gives the local paths used for them. Both load methods go
 * through download, which returns null for an empty name, a non-200 status or any exception, so
 * callers get a null Bitmap in each of those cases. loadUserHeadFromServer also writes the bytes
 * into the directory from getUserHeadFilesDir.
 */
package com.zk.haoayi.employer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.zk.haoayi.employer.system.SystemConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 头像图片的路径、下载与缩放
 */
public class BitmapLoading {

	/**
	 * 缩放到不小于要求宽高的采样率
	 */
	public static int getSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sampleSize = 1;
		// A non-positive requested width or height means no downscaling.
		if (reqWidth <= 0 || reqHeight <= 0)
			return sampleSize;
		// Doubles the size while both dimensions, halved once more, still reach the request. For
		// example, 4000x3000 toward 1000x1000: 2 passes (2000x1500), but 4 fails (750 high), so 2
		// is returned.
		while (options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * 已上传头像的保存目录，以分隔符结尾
	 */
	public static String getUserHeadFilesDir(Context context) {
		File dir = new File(context.getFilesDir(), "head");
		dir.mkdirs();
		// The trailing separator lets callers append a bare file name.
		return dir.getPath() + File.separator;
	}

	/**
	 * 裁剪后待上传的临时头像
	 */
	public static String getUserHeadTempPath(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		return new File(dir, "user_head_temp.jpg").getPath();
	}

	/**
	 * 下载用户头像并保存到头像目录
	 */
	public static Bitmap loadUserHeadFromServer(Context context, String headImg) {
		byte[] data = download(headImg);
		if (data == null)
			return null;
		try {
			// The file is named after the text following the last slash, so "a/b/c.jpg" is saved
			// as c.jpg. A write failure is only logged, and the decoded bitmap is still returned.
			OutputStream os = new FileOutputStream(getUserHeadFilesDir(context)
					+ headImg.substring(headImg.lastIndexOf("/") + 1));
			os.write(data);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// decodeByteArray gives null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static Bitmap loadWaiterHeadFromServer(String headImg) {
		byte[] data = download(headImg);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static byte[] download(String headImg) {
		if (headImg == null || "".equals(headImg))
			return null;
		try {
			// headImg is appended to the image server base after a slash, so it is read as a path
			// relative to that base.
			HttpURLConnection conn = (HttpURLConnection) new URL(
					SystemConfig.WAITER_SERVER_IMAGE + "/" + headImg).openConnection();
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			// Any status other than 200 returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[2048];
			int l;
			while ((l = is.read(buf)) != -1) {
				bos.write(buf, 0, l);
			}
			is.close();
			return bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
