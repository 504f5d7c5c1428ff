/*
 * Opens the clicked entry on the picture screen when it is a file. The click position is stored
 * first, even when the entry is null or a directory.
 */
package com.nortator.filemanager.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nortator.filemanager.activityhelper.FileEntry;

class PictureItemClickListener implements AdapterView.OnItemClickListener {
    final PictureCategoryActivity activity;

    PictureItemClickListener(PictureCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.selectedIndex = position;
        FileEntry entry = this.activity.adapter.getEntry(position);
        // Directories and missing entries are ignored, so only files reach openEntry.
        if ((entry != null) && (!entry.isDir))
            PictureCategoryActivity.openEntry(this.activity, entry);

    }
}
