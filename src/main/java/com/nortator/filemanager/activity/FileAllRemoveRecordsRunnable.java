package com.nortator.filemanager.activity;

import java.io.File;

/**
 * Wraps a removeRecords call on one file as a runnable job.
 */
class FileAllRemoveRecordsRunnable implements Runnable {

    final FileAllActivity activity;

    final File file;

    FileAllRemoveRecordsRunnable(FileAllActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        activity.removeRecords(file);
    }

}
