/*
 * Reports whether a package is installed by asking the package manager for its application info.
 * Null or empty names and unknown packages give false.
 */
package com.nortator.filemanager.util.adb;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageChecker {
    private static String TAG = PackageChecker.class.getSimpleName();

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName != null && !"".equals(packageName)) {
            try {
                context.getPackageManager().getApplicationInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }
}
