/*
 * Counts the APK, image, video and audio records in the local file database on a worker thread. It
 * stores the counts in scanResults under the current storage path and asks the handler to refresh
 * the totals.
 */
package com.nortator.filemanager.activity;

import com.nortator.filemanager.dbhelper.LocalFileDBHelper;
import com.nortator.filemanager.util.StorageUtils;

class MainCountRunnable implements Runnable {
    final MainActivity activity;
    final LocalFileDBHelper helper;

    MainCountRunnable(MainActivity activity, LocalFileDBHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    public void run() {
        // With a null helper nothing is stored and no message is sent, so the totals keep their
        // earlier values.
        if (this.helper != null) {
            int apkCount = this.helper.queryAllApks().size();
            int imageCount = this.helper.queryAllImages().size();
            int videoCount = this.helper.queryAllVideos().size();
            int audioCount = this.helper.queryAllAudios().size();
            // Uses the same array order as CategoryCountRunnable: APK, image, video, audio.
            this.activity.scanResults.put(StorageUtils.getStoragePath(), new int[]{apkCount, imageCount, videoCount, audioCount});
            this.activity.handler.sendEmptyMessage(MainActivity.MSG_REFRESH_TOTALS);
        }

    }
}
