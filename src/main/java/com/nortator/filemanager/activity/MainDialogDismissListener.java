package com.nortator.filemanager.activity;

import android.view.View;

class MainDialogDismissListener implements View.OnClickListener {
    final MainActivity activity;

    MainDialogDismissListener(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.popupWindow.dismiss();

    }
}
