/*
 * Closes the dialog it was built with when the bound view is clicked. It does nothing else to the
 * file list.
 */
package com.nortator.filemanager.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final FileListActivity activity;
    final Dialog dialog;

    DialogDismissListener(FileListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();

    }
}
