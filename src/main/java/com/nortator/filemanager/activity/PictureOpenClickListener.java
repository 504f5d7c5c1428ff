package com.nortator.filemanager.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.nortator.filemanager.R;
import com.nortator.filemanager.activityhelper.FileEntry;

/**
 * A click opens the dialog's item as a click on the grid does. With no item it shows a not-found
 * toast instead.
 */
class PictureOpenClickListener implements View.OnClickListener {

    final PictureCategoryActivity activity;

    final FileEntry item;

    final Dialog dialog;

    PictureOpenClickListener(PictureCategoryActivity activity, FileEntry item, Dialog dialog) {
        this.activity = activity;
        this.item = item;

        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (item != null) {
            PictureCategoryActivity.openEntry(activity, item);
        } else {
            Toast.makeText(activity.context, activity.getString(R.string.file_not_found),
                    Toast.LENGTH_SHORT).show();
        }
        // Dismissed on both branches, so the dialog never stays open after a press.
        dialog.dismiss();
    }

}
