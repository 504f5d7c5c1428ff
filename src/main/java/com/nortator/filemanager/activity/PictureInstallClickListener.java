/*
 * Handles a dialog button for one picture-category entry and chooses the action from the button's
 * current label. An install or update label passes the entry to installApk, and any other label
 * deletes it by path and type. A null entry shows a not-found toast, and the dialog is dismissed
 * on every path.
 */
package com.nortator.filemanager.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.nortator.filemanager.R;
import com.nortator.filemanager.activityhelper.FileEntry;

class PictureInstallClickListener implements View.OnClickListener {

    final PictureCategoryActivity activity;

    final FileEntry item;

    final Button button;

    final Dialog dialog;

    PictureInstallClickListener(PictureCategoryActivity activity, FileEntry item, Button button,
            Dialog dialog) {
        this.activity = activity;
        this.item = item;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (item != null) {
            String buttonText = button.getText().toString();
            // Both labels lead to the same call.
            if (buttonText.equals(activity.getString(R.string.dialog_install_btn))
                    || buttonText.equals(activity.getString(R.string.dialog_update_btn))) {
                activity.installApk(item);
            } else {
                activity.deleteFile(item.path, item.type);
            }
        } else {
            Toast.makeText(activity.context, activity.getString(R.string.file_not_found),
                    Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }

}
