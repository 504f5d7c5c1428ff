/*
 * Closes the given dialog on any click of the view it is attached to and takes no other action.
 */
package com.nortator.filemanager.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {

    final PictureCategoryActivity activity;

    final Dialog dialog;

    DialogDismissClickListener(PictureCategoryActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
