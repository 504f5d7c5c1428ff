/*
 * Closes the activity's popup window on any click, with no other effect.
 */
package com.nortator.filemanager.activity;

import android.view.View;

class FileAllDismissClickListener implements View.OnClickListener {

    final FileAllActivity activity;

    FileAllDismissClickListener(FileAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.popupWindow.dismiss();
    }

}
