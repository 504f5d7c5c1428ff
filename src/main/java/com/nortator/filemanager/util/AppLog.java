/*
 * Forwards each message to Log.d under the caller's tag.
 */
package com.nortator.filemanager.util;

import android.util.Log;

/**
 * 调试日志
 */
public class AppLog {
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
