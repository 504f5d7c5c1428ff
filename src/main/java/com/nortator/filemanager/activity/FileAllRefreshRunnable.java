/*
 * Reaches the activity through the given media receiver and refreshes its mount state when run.
 */
package com.nortator.filemanager.activity;

class FileAllRefreshRunnable implements Runnable {

    final MediaReceiver holder;

    FileAllRefreshRunnable(MediaReceiver holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.refreshMountState();
    }

}
