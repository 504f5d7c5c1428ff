/*
 * Returns the device model name that Build.MODEL reports.
 */
package com.nortator.filemanager.util;

import android.os.Build;

public class DeviceInfo {
	public static String getDeviceModel() {
		return Build.MODEL;
	}
}
