/*
 * Loads every APK record from the activity's database helper and appends it to the activity's list
 * without clearing it first. It then sends message 101 to the activity's handler, whether or not
 * any records were found.
 */
package com.nortator.filemanager.activity;

import com.nortator.filemanager.model.FileInfo;

import java.util.List;

class ApkLoadRunnable implements Runnable {

    final ApkActivity activity;

    ApkLoadRunnable(ApkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<FileInfo> apks = activity.dbHelper.queryAllApks();
        if (apks != null && apks.size() > 0) {
            for (FileInfo apk : apks) {
                activity.apkList.add(apk);
            }
        }
        // tell the handler that loading has finished
        activity.handler.sendEmptyMessage(101);
    }
}
