/*
 * Updates the activity's info panel when an APK in the list gains selection, and records the index
 * in selectedIndex. A non-null entry fills in the name, the formatted size and the modify date,
 * and it hides the sub-file count. A null entry hides the panel with INVISIBLE, so the panel keeps
 * its space.
 */
package com.nortator.filemanager.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nortator.filemanager.model.FileInfo;
import com.nortator.filemanager.util.FileManagerUtils;

class ApkSelectListener implements AdapterView.OnItemSelectedListener {

    final ApkActivity activity;

    ApkSelectListener(ApkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedIndex = position;
        // The position must be within apkList, or get throws.
        FileInfo apkItem = activity.apkList.get(position);
        if (apkItem != null) {
            activity.fileInfoLayout.setVisibility(View.VISIBLE);
            activity.fileNameView.setText(apkItem.getName() + " : ");
            activity.fileSizeView.setText(FileManagerUtils.formatFileSize(apkItem.getSize()));
            activity.subFileNumberView.setVisibility(View.GONE);
            activity.fileTimeView.setText(FileManagerUtils.formatDate(apkItem.getModifyDate()));
        } else {
            activity.fileInfoLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
