/*
 * Gathers the running apps on a worker thread and posts one MSG_SCAN_PROGRESS message per app to
 * the main handler, each carrying the app's name, its package and the memory total so far. When
 * the loop ends it marks the scan done and starts the clean.
 */
package com.nortator.filemanager.activity;

import android.os.Bundle;
import android.os.Message;

import com.nortator.filemanager.model.AppItem;

import java.util.List;

class AppListLoadRunnable implements Runnable {
    final MainActivity activity;

    AppListLoadRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<AppItem> apps = this.activity.memoryUtils.getRunningApps();
        // The total is reset first, so a repeated scan does not add onto the last one.
        this.activity.scannedSize = 0L;
        for (int i = 0; i < apps.size(); i++) {
            AppItem app = apps.get(i);
            Message msg = new Message();
            Bundle data = new Bundle();
            // memorysize holds the running total in bytes, not this app's share. Example: apps of
            // 2048 KB and then 1024 KB give 2,097,152 and then 3,145,728.
            this.activity.scannedSize = (this.activity.scannedSize + app.getMemoryKb() * 1024);
            data.putString("appname", app.getLabel());
            data.putLong("memorysize", this.activity.scannedSize);
            data.putString("packagename", app.getPackageName());
            msg.setData(data);
            msg.what = MainActivity.MSG_SCAN_PROGRESS;
            try {
                // The 40 ms pause spaces out the messages, so each app name stays on screen for a
                // moment.
                Thread.sleep(40L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.activity.handler.sendMessage(msg);
        }

        // scanDone is set before startCleaning, and MSG_CLEAN_DONE reads it before it asks for the
        // barcode popup.
        this.activity.scanDone = true;
        this.activity.startCleaning();

    }
}
