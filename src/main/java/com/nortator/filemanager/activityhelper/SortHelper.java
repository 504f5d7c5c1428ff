/*
 * Lazily creates one process-wide SortHelper under the class lock. It always hands out the same
 * SortSetting, so a change made through it reaches every caller.
 */
package com.nortator.filemanager.activityhelper;

import com.nortator.filemanager.util.SortSetting;

/**
 * Holds the sort order that file listings use.
 */
public class SortHelper {
	private static SortHelper instance;
	private final SortSetting sortSetting = new SortSetting();

	public static synchronized SortHelper getInstance() {
		if (instance == null) {
			instance = new SortHelper();
		}
		return instance;
	}

	public SortSetting getSortSetting() {
		return sortSetting;
	}
}
