/*
 * Finds or creates the logo cache directory under external storage and returns its path. It
 * returns null when storage is not mounted or the directory cannot be made.
 */
package com.weltaria.api.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {
	private static final String LOCAT_DIR = "dbtapi/logo";

	/**
	 * 本地logo缓存目录，外部存储不可用时返回null
	 */
	public static String getLocatDirPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		// The directory path is taken relative to the external storage root.
		File dir = new File(Environment.getExternalStorageDirectory(), LOCAT_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir.getPath();
	}
}
