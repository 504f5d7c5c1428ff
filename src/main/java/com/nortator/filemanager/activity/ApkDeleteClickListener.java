/*
 * Acts on one APK entry when a dialog button is clicked, and picks the action from the button's
 * current label. The delete label removes the entry through the activity, and any other label
 * tries to launch the app. A null entry only shows a not-found toast.
 */
package com.nortator.filemanager.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.nortator.filemanager.R;
import com.nortator.filemanager.model.FileInfo;
import com.nortator.filemanager.util.FileManagerUtils;

class ApkDeleteClickListener implements View.OnClickListener {

    final ApkActivity activity;

    final FileInfo apk;

    final Button button;

    final Dialog dialog;

    ApkDeleteClickListener(ApkActivity activity, FileInfo apk, Button button, Dialog dialog) {
        this.activity = activity;
        this.apk = apk;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (apk != null) {
            String buttonText = button.getText().toString();
            // Comparing the label text lets one listener handle whichever label the button
            // currently shows.
            if (activity.getString(R.string.dialog_delete_btn).equals(buttonText)) {
                activity.deleteFile(apk.getLabel(), apk.getPath());
            } else {
                // An empty package name means nothing is launched.
                String packageName = apk.getPackageName();
                if (!packageName.equals("")) {
                    FileManagerUtils.launchApp(activity.context, packageName);
                }
            }
        } else {
            Toast.makeText(activity.context, activity.getString(R.string.file_not_found),
                    Toast.LENGTH_SHORT).show();
        }
        // This runs on every path, including the null-entry toast.
        dialog.dismiss();
    }

}
