/*
 * Deletes one file entry through the activity, then passes the external storage root path to the
 * activity's notifyMediaScanner. The notification therefore comes only after the delete call
 * returns.
 */
package com.nortator.filemanager.activity;

import android.os.Environment;

import com.nortator.filemanager.activityhelper.FileEntry;

class FileAllDeleteRunnable implements Runnable {

    final FileAllActivity activity;

    final FileEntry item;

    FileAllDeleteRunnable(FileAllActivity activity, FileEntry item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        activity.deleteFile(item);
        activity.notifyMediaScanner(Environment.getExternalStorageDirectory()
                .getAbsolutePath());
    }

}
