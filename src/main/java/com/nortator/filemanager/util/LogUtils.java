/*
 * Writes debug messages to Log.d under one fixed tag.
 */
package com.nortator.filemanager.util;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtils {
	private static final String TAG = "FileManager";

	public static void print(String msg) {
		Log.d(TAG, msg);
	}
}
