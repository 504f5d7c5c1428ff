package com.nortator.filemanager.activity;

import android.view.View;

class FileAllDeleteClickListener implements View.OnClickListener {

    final FileAllActivity activity;

    FileAllDeleteClickListener(FileAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The position is pushed before the delete, and message 101 later pops it back as
        // poppedPosition.
        activity.pushPosition(activity.fileGrid.getSelectedItemPosition());
        activity.deleteItem(activity.fileGrid.getSelectedItemPosition());
        activity.popupWindow.dismiss();
    }

}
