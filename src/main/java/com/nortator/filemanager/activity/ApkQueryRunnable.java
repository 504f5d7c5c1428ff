/*
 * Appends the APK records from a supplied database helper to the activity's list, then sends
 * message 101 to the activity's handler. Loading is skipped when the path equals the activity's
 * removedPath, but the message is still sent.
 */
package com.nortator.filemanager.activity;

import com.nortator.filemanager.dbhelper.ExternalFileDBHelper;
import com.nortator.filemanager.model.FileInfo;

import java.util.List;

class ApkQueryRunnable implements Runnable {

    final ApkActivity activity;

    final String path;

    final ExternalFileDBHelper dbHelper;

    ApkQueryRunnable(ApkActivity activity, String path, ExternalFileDBHelper dbHelper) {
        this.activity = activity;
        this.path = path;
        this.dbHelper = dbHelper;
    }

    @Override
    public void run() {
        // The path must not be null, because equals is called on it.
        if (!path.equals(activity.removedPath)) {
            List<FileInfo> apks = dbHelper.queryAllApk();
            if (apks != null && apks.size() > 0) {
                for (FileInfo apk : apks) {
                    activity.apkList.add(apk);
                }
            }
        }
        // tell the handler that loading has finished
        activity.handler.sendEmptyMessage(101);
    }
}
