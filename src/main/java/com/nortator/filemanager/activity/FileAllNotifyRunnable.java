/*
 * Signals the activity's adapter that its data has changed, so views bound to it redraw from the
 * current list.
 */
package com.nortator.filemanager.activity;

class FileAllNotifyRunnable implements Runnable {

    final FileAllActivity activity;

    FileAllNotifyRunnable(FileAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
    }

}
