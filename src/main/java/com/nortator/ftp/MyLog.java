package com.nortator.ftp;

import android.util.Log;

/**
 * Writes to the Android log under one tag.
 */
public class MyLog {
	private final String tag;

	public MyLog(String tag) {
		this.tag = tag;
	}

	public void log(int priority, String msg) {
		Log.println(priority, tag, msg);
	}
}
