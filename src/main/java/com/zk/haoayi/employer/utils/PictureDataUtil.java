/*
 * Loads, measures, rotates and shrinks image files. Decoding reads the file twice: a bounds-only
 * pass fills the size fields of the options, calculateInSampleSize turns them into a power-of-two
 * sample factor and records the source size in MyScaledBitmap, and a second stream decodes the
 * scaled bitmap into it. EXIF orientation from readPictureDegree can be applied with the rotate
 * method, and limitPictureLessThan200K turns a bitmap into JPEG bytes under a size cap.
 */
package com.zk.haoayi.employer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.zk.haoayi.employer.widget.MyScaledBitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PictureDataUtil {
	public final static long SIZE_200K = 200000;
	public final static long SIZE_100K = 100000;
	public final static long SIZE_500K = 500000;

	/**
	 * 按角度旋转图片
	 * */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片
		Matrix m = new Matrix();
		m.postRotate(angle);

		// With filtering on, a 90 or 270 degree turn swaps the width and height of the new bitmap.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), m, true);
		return resizedBitmap;
	}

	/**
	 * 获取图片宽高
	 * */
	public static boolean getPictureSize(String uri, int[] width, int[] height) {
		// Sizes come back in slot 0 of each array, so both arrays need length 1 or more; a missing
		// tag gives -1 while the method still returns true, and it returns false only when reading
		// EXIF throws.
		boolean isHas = true;
		try {
			ExifInterface exifInterface = new ExifInterface(uri);
			width[0] = exifInterface.getAttributeInt(
					ExifInterface.TAG_IMAGE_WIDTH, -1);
			height[0] = exifInterface.getAttributeInt(
					ExifInterface.TAG_IMAGE_LENGTH, -1);
		} catch (Exception e) {
			e.printStackTrace();
			isHas = false;
		}
		return isHas;
	}

	/**
	 * 获取图片旋转角度
	 * */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转角度，有的图片本身带有旋转信息的，所以我们在加载的时候就需要考虑到图片的旋转问题
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations map to degrees; other orientation values, flips
			// included, and read failures leave 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();

		}
		return degree;
	}

	/**
	 * 获取图片
	 * */
	public static MyScaledBitmap decodeFile(String uri, BitmapFactory.Options options,
			int changesize) {
		InputStream inputStream = null;
		MyScaledBitmap bitmap = new MyScaledBitmap();
		// The helper replaces this null stream by opening the file itself.
		return decodeFileStreamToBitmap(uri, inputStream, bitmap, options,
				changesize);
	}

	/**
	 * 获取图片（使用默认解码选项）
	 * */
	public static MyScaledBitmap decodeFile(String uri, int changesize) {
		InputStream inputStream = null;
		MyScaledBitmap bitmap = new MyScaledBitmap();
		return decodeFileStreamToBitmap(uri, inputStream, bitmap, null,
				changesize);
	}

	public static MyScaledBitmap decodeFileStreamToBitmapOriginWidth(String file) {
		MyScaledBitmap myScaledBitmap = new MyScaledBitmap();
		BitmapFactory.Options option = new BitmapFactory.Options();
		// 获取图片宽高信息
		try {
			InputStream inputStream = new FileInputStream(file);

			if (inputStream != null) {
				option.inJustDecodeBounds = true;
				// The bounds-only decode fills outWidth and outHeight without pixels; it consumes
				// the stream, so the stream is closed and reopened for the real decode.
				BitmapFactory.decodeStream(inputStream, null, option);

				inputStream.close();

				inputStream = new FileInputStream(file);

				// 根据图片大小进行收缩
				int inSampleSize = calculateInSampleSize(option, 900, 900,
						myScaledBitmap);

				// 设置内存大小
				option.inSampleSize = inSampleSize;
				// The fixed 900x900 box samples a 4000x3000 photo by 8 (4000, 2000, 1000, 500
				// wide); bounds-only mode is then switched off so pixels are decoded.
				option.inJustDecodeBounds = false;
				option.inTempStorage = new byte[100 * 1024];

				Bitmap resultbitmap = BitmapFactory.decodeStream(inputStream,
						null, option);
				myScaledBitmap.setBitmap(resultbitmap);
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myScaledBitmap;
	}

	/**
	 * 将流文件转换为图片
	 */
	private static MyScaledBitmap decodeFileStreamToBitmap(String file,
			InputStream inputStream, MyScaledBitmap myScaledBitmap,
			BitmapFactory.Options option, int changesize) {
		try {
			inputStream = new FileInputStream(file);
		} catch (Exception e) {
			e.printStackTrace();
			// If the file cannot be opened, the MyScaledBitmap comes back without a bitmap set.
			return myScaledBitmap;
		}

		if (inputStream == null) {
			return myScaledBitmap;
		}
		try {
			// 获取图片宽高信息
			if (option == null) {
				option = new BitmapFactory.Options();
			}
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, option);

			inputStream.close();

			inputStream = new FileInputStream(file);
			// The target box is clamped to 100 to 1000 pixels a side, so 50 becomes 100 and 2000
			// becomes 1000.
			if (changesize < 100) {// 防止收缩太小
				changesize = 100;
			} else if (changesize > 1000) {// 防止收缩太大
				changesize = 1000;
			}

			// 根据图片大小进行收缩
			int inSampleSize = calculateInSampleSize(option, changesize, changesize,
					myScaledBitmap);

			// 设置内存大小
			option.inSampleSize = inSampleSize;
			option.inJustDecodeBounds = false;
			try {
				// RGB_565 uses two bytes per pixel, not four; catching Throwable means an
				// OutOfMemoryError while decoding leaves the result without a bitmap.
				option.inPreferredConfig = Bitmap.Config.RGB_565;
				option.inPurgeable = true;
				option.inInputShareable = true;
				Bitmap resultbitmap = BitmapFactory.decodeStream(inputStream,
						null, option);
				myScaledBitmap.setBitmap(resultbitmap);
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myScaledBitmap;
	}

	public static byte[] limitPictureLessThan200K(Bitmap image) {
		byte[] result = null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality starts at 100 and drops by 10 while the JPEG is over SIZE_200K; the loop breaks
		// on -10, so the quality 0 bytes are returned even if they are still over 200000.
		int options = 100;
		// 把压缩后的数据存放到baos中 (100表示不压缩,质量压缩到原来的100%)
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		result = baos.toByteArray();
		System.out.println("size: " + result.length);
		// 如果压缩后大于200K，则继续压缩
		while (result.length > SIZE_200K) {
			System.out.println("result.length--->" + result.length);
			// 每次都减少10
			options -= 10;
			// options不断减小
			if (options < 0) {
				break;
			}
			// 重置baos清空baos
			baos = new ByteArrayOutputStream();
			// 这里压缩options%，把压缩后的数据存放到baos中
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			result = baos.toByteArray();
			System.out.println("result.length_after--->" + result.length);
		}
		// The input bitmap is recycled, so callers must not use it after this call.
		if (image != null && !image.isRecycled()) {
			image.recycle();
		}
		return result;
	}

	/**
	 * 图片高宽压缩比
	 * */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight, MyScaledBitmap scaledBitmap) {
		// 原始图片宽高
		int height = options.outHeight;
		int width = options.outWidth;
		// The source size is recorded before the loop halves the local copies.
		scaledBitmap.setSrcheight(height);
		scaledBitmap.setSrcwidth(width);
		System.out.println("PictureDataUtil.height---->" + height);
		System.out.println("PictureDataUtil.width---->" + width);
		int inSampleSize = 1;
		// Both sides are halved together until each fits. For 3000x2000 into 900x900 this goes to
		// 1500x1000 at 2 and 750x500 at 4, giving 4; an image already inside the box keeps 1.
		while (height > reqHeight || width > reqWidth) {
			// 计算宽高的压缩倍数
			inSampleSize = inSampleSize * 2;
			height = height / 2;
			width = width / 2;
		}
		System.out.println("PictureDataUtil.inSampleSize---->" + inSampleSize);
		return inSampleSize;
	}
}
