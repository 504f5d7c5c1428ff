package com.nortator.filemanager.activityhelper;

import android.content.Context;

import com.nortator.filemanager.remoteshare.ApkShellHelper;

import java.io.File;

/**
 * Hands an APK to the package installer.
 */
public class ApkInstaller {
	public static void install(Context context, String apkPath) {
		ApkShellHelper.installApk(context, new File(apkPath));
	}
}
