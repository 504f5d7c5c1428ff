/*
 * Handles a dialog button for one APK entry and chooses install or delete from the button's
 * current label. An install or update label opens the file if it still exists on disk; otherwise
 * it drops the stale entry and tells the user. Any other label deletes the entry. A null entry
 * only shows a not-found toast, and the dialog is dismissed on every path.
 */
package com.nortator.filemanager.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.nortator.filemanager.R;
import com.nortator.filemanager.activityhelper.FileOpener;
import com.nortator.filemanager.model.FileInfo;

import java.io.File;

class ApkInstallClickListener implements View.OnClickListener {

    final ApkActivity activity;

    final FileInfo apk;

    final Button button;

    final Dialog dialog;

    ApkInstallClickListener(ApkActivity activity, FileInfo apk, Button button, Dialog dialog) {
        this.activity = activity;
        this.apk = apk;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (apk != null) {
            String buttonText = button.getText().toString();
            // The label and path are joined with the platform separator, so label /mnt/sdcard and
            // path app.apk give /mnt/sdcard/app.apk. The result is stored on the activity before
            // either branch runs.
            activity.pendingPath = apk.getLabel() + File.separator + apk.getPath();
            if (buttonText.equals(activity.getString(R.string.dialog_install_btn))
                    || buttonText.equals(activity.getString(R.string.dialog_update_btn))) {
                if (new File(activity.pendingPath).exists()) {
                    FileOpener.openFile(activity.context, activity.pendingPath);
                } else {
                    activity.deleteFile(apk.getLabel(), apk.getPath());

                    Toast.makeText(activity.context, activity.getString(R.string.delete_from_db),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                activity.deleteFile(apk.getLabel(), apk.getPath());
            }
        } else {
            Toast.makeText(activity.context, activity.getString(R.string.file_not_found),
                    Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }

}
