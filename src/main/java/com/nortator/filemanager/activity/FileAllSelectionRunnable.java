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
            // poppedPosition is used while it is below the new count. Otherwise the panel shows
            // item 0 but the grid selects the constructor's position. For example, with count 5,
            // poppedPosition 7 and position 3, the panel shows item 0 while item 3 is selected.
            if (activity.poppedPosition < activity.adapter.getCount()) {
                item = (FileEntry) activity.adapter.getItem(activity.poppedPosition);
                activity.fileGrid.setSelection(activity.poppedPosition);
            } else {
                item = (FileEntry) activity.adapter.getItem(0);
                activity.fileGrid.setSelection(position);
            }
            activity.fileNameView.setText(item.name + " : ");
            if (item.isDir) {
                activity.subNumView.setVisibility(View.VISIBLE);
                activity.fileSizeView.setVisibility(View.GONE);
                File f = new File(item.path);
                activity.subNumView.setText(String.format(activity.getString(R.string.sub_files_number),
                        f.listFiles().length));
            } else {
                activity.subNumView.setVisibility(View.GONE);
                activity.fileSizeView.setVisibility(View.VISIBLE);
                activity.fileSizeView.setText(activity.formatFileSize(item.size));
            }
            activity.modifyTimeView.setText(activity.formatTime(item.modifiedTime));
        }
    }

}
