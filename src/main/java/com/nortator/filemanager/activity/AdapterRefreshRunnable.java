package com.nortator.filemanager.activity;

class AdapterRefreshRunnable implements Runnable {
    final FileAllActivity activity;

    AdapterRefreshRunnable(FileAllActivity paramFileViewActivity) {
        this.activity = paramFileViewActivity;
    }

    @Override
    public void run() {
        this.activity.adapter.notifyDataSetChanged();

    }
}
