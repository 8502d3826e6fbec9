package com.welvavex.tongyouji.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvavex.tongyouji.base.App;

import java.io.File;

/**
 * 上传前压缩图片
 */
public class PictureUtil {

	/**
	 * 按 480x800 缩小读取
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int heightRatio = Math.round((float) height / (float) reqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 压缩图片存放目录
	 */
	public static File getAlbumDir() {
		File dir = new File(App.Appcontext.getCacheDir(), "compress");
		dir.mkdirs();
		return dir;
	}
}
