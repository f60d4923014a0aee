/*
 * Makes bitmap thumbnails from video and image files, draws a play-button overlay on video
 * thumbnails, and maps image URLs to file paths under a folder on external storage. getInstance
 * creates one shared instance lazily. The static size fields set the default target box used by
 * the shorter overloads.
 */
package com.zk.haoayi.employer.utils;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class ImageHelper {
	private static ImageHelper imageHelper = null;
	public static int picWidth = 480;
	public static int picHeight = 800;
	/**
	 * Computed once when the class loads, from the external storage root plus "GOHK", and ends
	 * with a separator so a file name can be appended directly.
	 */
	public static String IMG_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "GOHK" + File.separator;

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized ImageHelper getInstance() {
		if (imageHelper == null) {
			imageHelper = new ImageHelper();
		}
		return imageHelper;
	}

	public static enum FileType {
		JPG, MP4, NONE
	}

	private SharedPreferences adImageList = null;

	@SuppressLint("NewApi")
	public Bitmap getVideoThumbnail(String filePath, int width, int height,
			int kind) {
		// extractThumbnail scales and centre-crops the frame to width x height and recycles the
		// intermediate frame; the result is null if no frame could be made.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	@SuppressLint("NewApi")
	public Bitmap getVideoThumbnail(String path, int width, int height) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,
				MediaStore.Video.Thumbnails.MICRO_KIND); // 获取视频的缩略图
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		// The overlay is drawn only when a thumbnail exists, because watermarkBitmap reads its
		// size.
		bitmap = bitmap == null ? null : watermarkBitmap(bitmap);
		return bitmap;
	}

	public Bitmap getVideoThumbnail(String path) {
		// Passes picWidth for both sides, so the default is a 480x480 square.
		return getVideoThumbnail(path, picWidth, picWidth);
	}

	public Bitmap getImageThumbnail(String imagePath) {
		return getImageThumbnail(imagePath, picWidth, picHeight);
	}

	/**
	 * 获取图片的缩略图
	 */
	@SuppressLint("NewApi")
	public Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first decode only fills outWidth and outHeight (inJustDecodeBounds) without
		// allocating pixels.
		BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		// The sample size is the smaller of the two integer ratios, so the decoded image still
		// covers the target box. For example, 2000x3000 to 480x800 gives 4 and 3, so be is 3,
		// which the decoder then rounds down to a power of two. A source smaller than the box
		// gives 0, which is raised to 1.
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 0;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * Returns true only for a non-empty path naming an existing file with a length above 0; a
	 * zero-byte file counts as absent.
	 */
	public Boolean existsFile(String imgPath) {
		if (imgPath == null || "".equals(imgPath)) {
			return false;
		}
		File file = new File(imgPath);
		if (file.exists()) {
			if (file.length() > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 获取图片名称
	 */
	@SuppressLint("NewApi")
	public String getImageName(String url) {
		String path = null;
		if (url == null || url.isEmpty()) {
			return path;
		}
		// Keeps the text after the last slash; with no slash, lastIndexOf gives -1 and the whole
		// url is kept. For example, "x/a/b.jpg" becomes IMG_PATH + "b.jpg". A null or empty url
		// returns null.
		int index = url.lastIndexOf("/");
		String fileName = url.substring(index + 1);
		path = IMG_PATH + fileName;
		return path;
	}

	public Bitmap getBitmap(String path) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		// Decodes at a quarter of each dimension.
		option.inSampleSize = 4;
		return BitmapFactory.decodeFile(path, option);
	}

	/**
	 * 给图片添加水印
	 */
	public Bitmap watermarkBitmap(final Bitmap bit) {
		// Draws the input onto a new ARGB_8888 bitmap of the same size, leaving the input
		// unchanged. It then draws a white circle of radius 20 with a grey disc of radius 18 on
		// top, which leaves a 2-pixel ring.
		int w = bit.getWidth();
		int h = bit.getHeight();
		float mid_x = w / (float) 2.0;
		float mid_y = h / (float) 2.0;
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newb);
		/* 开始绘制图片 */
		Paint paint = new Paint();
		canvas.drawBitmap(bit, 0, 0, null);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(mid_x, mid_y, 20, paint);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(mid_x, mid_y, 18, paint);
		int line = 10;

		float left_x = mid_x + line * 3 - (int) (Math.sqrt(line * line * 4
				+ line * line * 8));
		paint.setColor(Color.WHITE);
		Path path = new Path();

		path.moveTo(mid_x + line, mid_y);
		path.lineTo(left_x, mid_y + line);
		path.lineTo(left_x, mid_y - line);
		path.close();
		canvas.drawPath(path, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return newb;
	}
}
