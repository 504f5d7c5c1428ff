package com.nortator.filemanager.activity;

import java.io.File;

/**
 * Wraps a scanFolder call on one file as a runnable job.
 */
class FileAllScanRunnable implements Runnable {

    final FileAllActivity activity;

    final File file;

    FileAllScanRunnable(FileAllActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        activity.scanFolder(file);
    }

}
