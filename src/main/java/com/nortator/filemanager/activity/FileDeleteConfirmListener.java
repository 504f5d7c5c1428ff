/*
 * Deletes the file at the activity's selected path once deletion is confirmed. It drops the list
 * entry when the file is gone, closes the dialog and reloads the list.
 */
package com.nortator.filemanager.activity;

import android.app.Dialog;
import android.view.View;

import java.io.File;

class FileDeleteConfirmListener implements View.OnClickListener {
    final FileListActivity activity;
    final Dialog dialog;

    FileDeleteConfirmListener(FileListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        File file = new File(this.activity.selectedPath);
        // A file that exists and cannot be deleted keeps its entry.
        if (!file.exists() || file.delete()) this.activity.deleteEntry(this.activity.selectedPath);
        this.dialog.dismiss();
        // The reload runs even when deletion failed, so the list always matches what is on disk
        // after the dialog closes.
        this.activity.reloadFiles();

    }
}
