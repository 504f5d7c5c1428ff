/*
 * Handles a click in the APK list by installing the file behind the clicked entry, or by having
 * the activity delete the entry when no file exists at that path. The clicked row is remembered in
 * the activity before anything else happens.
 */
package com.nortator.filemanager.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nortator.filemanager.activityhelper.ApkInstaller;
import com.nortator.filemanager.model.FileInfo;

import java.io.File;

class ApkItemClickListener implements AdapterView.OnItemClickListener {
    final ApkActivity activity;

    ApkItemClickListener(ApkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index and the built path are stored on the activity before the file check, so they
        // are set even when the entry is deleted.
        this.activity.selectedIndex = position;
        FileInfo apk = this.activity.apkList.get(position);
        if (apk != null) {
            // Joins getLabel() and getPath() with the separator, so the label acts as the parent
            // directory.
            this.activity.pendingPath = (apk.getLabel() + File.separator + apk.getPath());
            if (new File(this.activity.pendingPath).exists())
                ApkInstaller.install(this.activity.context, this.activity.pendingPath);
            else
                this.activity.deleteFile(apk.getLabel(), apk.getPath());
        }

    }
}
