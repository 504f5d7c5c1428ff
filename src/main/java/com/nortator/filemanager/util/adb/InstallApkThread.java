/*
 * Installs an APK file. It first asks the adb server to start, then, depending on the device
 * model, either opens the system installer screen directly or runs a silent pm install through
 * adb. If that install's output lacks "success", it falls back to the installer screen.
 */
package com.nortator.filemanager.util.adb;

import android.content.Intent;
import android.net.Uri;

import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.util.DeviceInfo;

import java.io.File;

public class InstallApkThread extends Thread {
    private static final String TAG = "InstallAPKThread";

    private AdbClient adb;
    private String apkPath;
    private DeviceModelMapper modelInfo;

    public InstallApkThread(String apkPath) {
        this.apkPath = apkPath;
        this.adb = new AdbClient();
        this.modelInfo = new DeviceModelMapper();
    }

    @Override
    public void run() {
        // This is not waited for, so the install command below may run before the server is up.
        this.adb.startServer();

        String deviceModel = DeviceInfo.getDeviceModel();

        if (this.modelInfo.isMStarOrC2(deviceModel)) {
            openApk(apkPath);
        } else {
            String ret = ProcessUtil.exec("adb -s emulator-5554 shell pm install -r " + shellQuote(apkPath)).toLowerCase();
            if (!ret.contains("success")) {
                openApk(apkPath);
            }
        }
    }

    private static String shellQuote(String value) {
        // Wraps the value in single quotes and rewrites each ' as '\'', so a'b becomes 'a'\''b'
        // and the remote shell reads it as one argument; null becomes 'null'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    private void openApk(String apkPath) {
        if (apkPath != null) {
            File f = new File(apkPath);
            // A null or missing path is silently ignored, and failures to start the installer are
            // only printed.
            if (f.exists()) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    Uri data = Uri.fromFile(f);
                    intent.setDataAndType(data, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TVFileApplication.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
