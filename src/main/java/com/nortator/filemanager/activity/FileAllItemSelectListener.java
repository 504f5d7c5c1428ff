/*
 * Fills the activity's detail panel for the grid item that gains selection. Folders show a child
 * count and hide the size, while files show a formatted size and hide the count. Both show the
 * modified time. Positions outside the adapter's range are ignored.
 */
package com.nortator.filemanager.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nortator.filemanager.R;
import com.nortator.filemanager.activityhelper.FileEntry;

import java.io.File;

class FileAllItemSelectListener implements AdapterView.OnItemSelectedListener {

    final FileAllActivity activity;

    FileAllItemSelectListener(FileAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Accepts 0 through count minus 1. With a count of 3 that is positions 0, 1 and 2, and an
        // empty adapter accepts none.
        if (position >= 0 && position <= activity.adapter.getCount() - 1) {
            FileEntry item = (FileEntry) activity.adapter.getItem(position);
            activity.fileNameView.setText(item.name + " : ");
            if (item.isDir) {
                activity.subNumView.setVisibility(View.VISIBLE);
                activity.fileSizeView.setVisibility(View.GONE);
                File[] children = new File(item.path).listFiles();
                // If the directory no longer exists or cannot be read, the previous count text is
                // left as is.
                if (children != null) {
                    // The count goes through the sub_files_number format string, so a folder with
                    // 4 entries fills its placeholder with 4.
                    activity.subNumView.setText(String.format(
                            activity.getString(R.string.sub_files_number), children.length));
                }
            } else {
                activity.subNumView.setVisibility(View.GONE);
                activity.fileSizeView.setVisibility(View.VISIBLE);
                activity.fileSizeView.setText(activity.formatFileSize(item.size));
            }
            activity.modifyTimeView.setText(activity.formatTime(item.modifiedTime));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
