package com.nortator.filemanager.activity;

import android.view.View;

class FileAllApplyClickListener implements View.OnClickListener {

    final FileAllActivity activity;

    FileAllApplyClickListener(FileAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The position is pushed before the rescan, and message 101 later pops it back as
        // poppedPosition.
        activity.pushPosition(activity.fileGrid.getSelectedItemPosition());
        activity.rescanItem(activity.fileGrid.getSelectedItemPosition());
        activity.popupWindow.dismiss();
    }

}
