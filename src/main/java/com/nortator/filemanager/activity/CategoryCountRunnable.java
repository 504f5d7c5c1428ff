/*
 * Counts the APK, image, video and audio records for one storage key on a worker thread. It stores
 * the four counts in the activity's scanResults under that key and then asks the handler to
 * refresh the totals.
 */
package com.nortator.filemanager.activity;

import com.nortator.filemanager.dbhelper.ExternalFileDBHelper;

class CategoryCountRunnable implements Runnable {
    final MainActivity activity;
    /**
     * The storage path that the counts are filed under, and the path that is compared with
     * removedPath.
     */
    final String key;
    final ExternalFileDBHelper helper;

    CategoryCountRunnable(MainActivity activity, String key, ExternalFileDBHelper helper) {
        this.activity = activity;
        this.key = key;
        this.helper = helper;
    }

    @Override
    public void run() {
        int apkCount;
        // A key equal to removedPath gets zero in each category without any query, so a removed
        // volume shows no files.
        if(this.key.equals(this.activity.removedPath)) {
            apkCount = 0;
        }else {
            apkCount = this.helper.queryAllApk().size();
        }

        int imageCount;
        if(this.key.equals(this.activity.removedPath)) {
            imageCount = 0;
        }else {
            imageCount = this.helper.queryAllImage().size();
        }

        int videoCount;
        if(this.key.equals(this.activity.removedPath)) {
            videoCount = 0;
        }else {
            videoCount = this.helper.queryAllVideo().size();
        }

        int audioCount;
        if(this.key.equals(this.activity.removedPath)) {
            audioCount = 0;
        }else {
            audioCount = this.helper.queryAllAudio().size();
        }

        // The order is APK, image, video and audio, the same as in MainCountRunnable.
        this.activity.scanResults.put(this.key, new int[]{apkCount, imageCount, videoCount, audioCount});
        this.activity.handler.sendEmptyMessage(MainActivity.MSG_REFRESH_TOTALS);

    }
}
