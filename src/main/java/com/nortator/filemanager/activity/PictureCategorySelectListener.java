/*
 * Updates the picture activity's detail panel when a grid entry gains selection, storing the
 * position in selectedPosition first. A valid entry shows its name, formatted size and modified
 * time, plus a child count when it is a folder. A null or invalid entry hides the panel with
 * INVISIBLE, which keeps its layout space.
 */
package com.nortator.filemanager.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nortator.filemanager.R;
import com.nortator.filemanager.activityhelper.FileEntry;

import java.io.File;

class PictureCategorySelectListener implements AdapterView.OnItemSelectedListener {

    final PictureCategoryActivity activity;

    PictureCategorySelectListener(PictureCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        // This is stored before the entry is looked up, so it changes even when the panel ends up
        // hidden.
        activity.selectedPosition = position;
        FileEntry entry = activity.adapter.getEntry(position);
        if (entry != null) {
            if (entry.valid) {
                activity.fileInfoLayout.setVisibility(View.VISIBLE);
                activity.fileNameView.setText(entry.name + " : ");
                activity.fileSizeView.setText(activity.formatFileSize(entry.size));
                if (entry.isDir) {
                    activity.subFileNumberView.setVisibility(View.VISIBLE);
                    // A folder that cannot be listed counts no items.
                    File[] children = new File(entry.path).listFiles();
                    // The count fills the sub_files_number format string, so a folder with 7
                    // entries shows 7 in its placeholder.
                    activity.subFileNumberView.setText(String.format(
                            activity.context.getString(R.string.sub_files_number),
                            children == null ? 0 : children.length));
                } else {
                    activity.subFileNumberView.setVisibility(View.GONE);
                }
                activity.fileTimeView.setText(activity.formatTime(entry.modifiedTime));
            } else {
                activity.fileInfoLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            activity.fileInfoLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
