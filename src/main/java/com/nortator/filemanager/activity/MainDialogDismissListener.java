/*
 * Closes the main screen's popup window when the bound view is clicked.
 */
package com.nortator.filemanager.activity;

import android.view.View;

class MainDialogDismissListener implements View.OnClickListener {
    final MainActivity activity;

    MainDialogDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.popupWindow.dismiss();

    }
}
