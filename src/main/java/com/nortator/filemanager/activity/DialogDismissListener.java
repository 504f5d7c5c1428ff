package com.nortator.filemanager.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final FileListActivity activity;
    final Dialog dialog;

    DialogDismissListener(FileListActivity paramFileListActivity, Dialog paramDialog) {
        this.activity = paramFileListActivity;
        this.dialog = paramDialog;
    }

    @Override
    public void onClick(View paramView) {
        this.dialog.dismiss();

    }
}
