package com.nortator.filemanager.activity;

import android.view.View;

import com.nortator.filemanager.R;
import com.nortator.filemanager.activityhelper.FileEntry;

import java.io.File;

/**
 * Restores the grid selection after a refresh and fills the info panel for it.
 */
class FileAllSelectionRunnable implements Runnable {

    final FileAllActivity activity;

    final int position;

    FileAllSelectionRunnable(FileAllActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        // An empty adapter leaves both the grid and the panel untouched.
        if (activity.adapter.getCount() > 0) {
            FileEntry item = null;
            // poppedPosition is used while it is below the new count. Otherwise the constructor's
            // position, kept within the list, is selected and shown in the panel.
            if (activity.poppedPosition < activity.adapter.getCount()) {
                item = (FileEntry) activity.adapter.getItem(activity.poppedPosition);
                activity.fileGrid.setSelection(activity.poppedPosition);
            } else {
                int shown = Math.min(position, activity.adapter.getCount() - 1);
                item = (FileEntry) activity.adapter.getItem(shown);
                activity.fileGrid.setSelection(shown);
            }
            activity.fileNameView.setText(item.name + " : ");
            if (item.isDir) {
                activity.subNumView.setVisibility(View.VISIBLE);
                activity.fileSizeView.setVisibility(View.GONE);
                // A folder that is gone or cannot be read lists as null and counts no items.
                File[] children = new File(item.path).listFiles();
                activity.subNumView.setText(String.format(activity.getString(R.string.sub_files_number),
                        children == null ? 0 : children.length));
            } else {
                activity.subNumView.setVisibility(View.GONE);
                activity.fileSizeView.setVisibility(View.VISIBLE);
                activity.fileSizeView.setText(activity.formatFileSize(item.size));
            }
            activity.modifyTimeView.setText(activity.formatTime(item.modifiedTime));
        }
    }

}
