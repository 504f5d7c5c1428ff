/*
 * Runs the given job on the AsyncTask background thread and sends message 101 to the activity's
 * handler only after the job returns. An exception thrown by the job means the message is never
 * sent.
 */
package com.nortator.filemanager.activity;

import android.os.AsyncTask;

class FileAllRunTask extends AsyncTask<Void, Integer, Void> {

    final FileAllActivity activity;

    final Runnable runnable;

    FileAllRunTask(FileAllActivity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    protected Void doInBackground(Void... params) {
        runnable.run();
        activity.handler.sendEmptyMessage(101);
        return null;
    }

}
