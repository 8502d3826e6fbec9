package com.welvavex.tongyouji.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具: 读取、旋转、保存、压缩
 */
public class PhotoUtils {

	/**
	 * 读取图片
	 * @param scale 缩小倍数(inSampleSize), 1 为原图
	 * @return 不能解码时为 null
	 */
	public static Bitmap getBitmap(String path, int scale) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 读取图片的旋转角度(Exif)
	 * @return 0, 90, 180 或 270
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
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
	 * 旋转图片
	 * @param scale 缩小倍数, 1 为原大小
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap, int scale) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		matrix.postScale(1f / scale, 1f / scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * 保存为 JPEG 文件
	 * @param recycle 保存后回收 bitmap
	 */
	public static void saveBitmap(String path, Bitmap bitmap, boolean recycle) {
		try {
			FileOutputStream fos = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (recycle) {
			bitmap.recycle();
		}
	}

	/**
	 * 压缩到 kb 千字节以内(降低 JPEG 质量)
	 */
	public static Bitmap getBitmapBysize(Bitmap bitmap, int kb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > kb * 1024 && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 按比例缩小读取, 宽高不小于 pixelW x pixelH 附近
	 */
	public static Bitmap ratio(String path, int pixelW, int pixelH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int be = 1;
		if (opts.outWidth > pixelW || opts.outHeight > pixelH) {
			be = Math.max(opts.outWidth / pixelW, opts.outHeight / pixelH);
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = be;
		return BitmapFactory.decodeFile(path, opts);
	}
}
