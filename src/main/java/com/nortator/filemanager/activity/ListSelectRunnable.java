package com.nortator.filemanager.activity;

class ListSelectRunnable implements Runnable {
    final FileViewActivity activity;
    final int position;

    ListSelectRunnable(FileViewActivity paramFileViewActivity, int paramInt) {
        this.activity = paramFileViewActivity;
        this.position = paramInt;
    }

    @Override
    public void run() {
        this.activity.listView.setSelection(this.position);

    }
}
