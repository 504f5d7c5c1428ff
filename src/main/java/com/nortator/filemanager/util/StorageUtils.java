package com.nortator.filemanager.util;

import android.os.Environment;

/**
 * The primary storage root. Indexed paths are stored relative to it and joined back with it, so
 * every name below gives the same path (no trailing slash), or null when it is not mounted.
 */
public class StorageUtils {
	public static String getStoragePath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static String getRootPath() {
		return getStoragePath();
	}

	public static String getLocalStoragePath() {
		return getStoragePath();
	}

	public static String getLabel() {
		return getStoragePath();
	}
}
