/*
 * Builds nested folder paths under the external storage root (tongyouji/, then user/, then
 * avatar/), each getter calling the level above and checkAndMkdirs so parent folders are created
 * first.
 */
package com.welvavex.tongyouji.utils;

import android.os.Environment;

import java.io.File;

/**
 * sd卡路径
 *
 */
public class PathUtil {

	private static String getSDcardDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	/**
	 * Returns the input string unchanged; the results of mkdirs, delete and mkdir are not checked.
	 */
	public static String checkAndMkdirs(String dirStr) {
		File dirFile = new File(dirStr);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		} else if (!dirFile.isDirectory()) {
			dirFile.delete();
			// A plain file at the path is deleted and replaced by a directory; mkdir, unlike
			// mkdirs, creates only this last level.
			dirFile.mkdir();
		}
		return dirStr;
	}

	// /tongyouji
	public static String getAppDir() {
		String baseDir = getSDcardDir() + "tongyouji/";
		return checkAndMkdirs(baseDir);
	}


	// /tongyouji/user/
		public static String getUrseDir() {
			String baseDir = getAppDir() + "user/";
			return checkAndMkdirs(baseDir);
		}
		
		// /tongyouji/user/avatar/
		public static String getAvatarDir() {
			String baseDir = getUrseDir() + "avatar/";
			return checkAndMkdirs(baseDir);
		}
		
		// /tongyouji/user/avatar/headtemp
		public static String getAvatarTmpPath() {
			return getAvatarDir() + "headtemp";
		}
	
}
