/*
 * Tells the activity's adapter that its data changed, so the grid redraws from the current list.
 */
package com.nortator.filemanager.activity;

class AdapterRefreshRunnable implements Runnable {
    final FileAllActivity activity;

    AdapterRefreshRunnable(FileAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.adapter.notifyDataSetChanged();

    }
}
