package com.nortator.filemanager.activity;

class ListSelectRunnable implements Runnable {
    final FileAllActivity activity;
    final int position;

    ListSelectRunnable(FileAllActivity paramFileViewActivity, int paramInt) {
        this.activity = paramFileViewActivity;
        this.position = paramInt;
    }

    @Override
    public void run() {
        this.activity.fileGrid.setSelection(this.position);

    }
}
