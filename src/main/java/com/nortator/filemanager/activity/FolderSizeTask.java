/*
 * Sums the byte length of every file under a folder by walking it recursively on the AsyncTask
 * background thread. The running total is passed to the activity after each file, so the shown
 * size grows as the walk goes on. Cancellation is checked before each entry and ends the walk
 * early.
 */
package com.nortator.filemanager.activity;

import android.os.AsyncTask;

import java.io.File;

class FolderSizeTask extends AsyncTask<String, String, String> {

    final FileAllActivity activity;

    private long totalSize;

    FolderSizeTask(FileAllActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        String folderPath = params[0];
        totalSize = 0;
        computeSize(folderPath);
        // A cancelled walk also reaches this line and clears the reference.
        activity.sizeTask = null;
        return null;
    }

    private void computeSize(String folderPath) {
        if (!isCancelled()) {
            File f = new File(folderPath);
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null) {
                    for (File sub : files) {
                        if (isCancelled()) {
                            return;
                        }
                        computeSize(sub.getPath());
                    }
                }
            } else {
                totalSize += f.length();
                activity.updateFolderSize(totalSize);
            }
        }
    }
}
