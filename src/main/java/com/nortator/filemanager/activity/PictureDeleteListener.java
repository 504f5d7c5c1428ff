/*
 * Runs the confirm button of the picture dialog. It chooses between two actions by the button's
 * label: deleting the picture, or launching the app of the file. A null item gives a "file not
 * found" toast instead, and the dialog is closed in every case.
 */
package com.nortator.filemanager.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.nortator.filemanager.R;
import com.nortator.filemanager.activityhelper.FileEntry;
import com.nortator.filemanager.util.FileManagerUtils;

class PictureDeleteListener implements View.OnClickListener {
    final PictureCategoryActivity activity;
    final FileEntry item;
    final Button button;
    final Dialog dialog;

    PictureDeleteListener(PictureCategoryActivity activity, FileEntry item, Button button, Dialog dialog) {
        this.activity = activity;
        this.item = item;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.item != null) {
            // Only a label equal to the delete string deletes, using both the file path and the
            // record id of the item.
            if (this.activity.getString(R.string.dialog_delete_btn).equals(this.button.getText().toString()))
                PictureCategoryActivity.deletePicture(this.activity, this.item.filePath, this.item.recordId);
            else {
                String packageName = FileManagerUtils.getApkPackageName(this.activity.context, this.item.filePath);
                // An empty package name, meaning none was found, launches nothing.
                if (!packageName.equals("")) {
                    FileManagerUtils.launchApp(this.activity.context, packageName);
                }


            }
        } else {
            Toast.makeText(this.activity.context, this.activity.getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
        }
        this.dialog.dismiss();

    }
}
