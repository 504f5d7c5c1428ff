package com.nortator.filemanager.activity;

class AdapterRefreshRunnable implements Runnable {
    final FileViewActivity activity;

    AdapterRefreshRunnable(FileViewActivity paramFileViewActivity) {
        this.activity = paramFileViewActivity;
    }

    @Override
    public void run() {
        this.activity.adapter.notifyDataSetChanged();

    }
}
