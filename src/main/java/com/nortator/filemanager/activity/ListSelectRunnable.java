/*
 * Moves the activity's file grid selection to a fixed position; it is built as a Runnable so the
 * move can be posted to run later.
 */
package com.nortator.filemanager.activity;

class ListSelectRunnable implements Runnable {
    final FileAllActivity activity;
    final int position;

    ListSelectRunnable(FileAllActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        this.activity.fileGrid.setSelection(this.position);

    }
}
