/*
 * Toggles a second highlight image in the file list, showing it while the listened view has focus
 * and hiding it when focus is lost.
 */
package com.nortator.filemanager.activity;

import android.view.View;
import android.widget.ImageView;

class FileListSecondFocusHandler implements View.OnFocusChangeListener {
    final FileListActivity activity;
    final ImageView view;

    FileListSecondFocusHandler(FileListActivity activity, ImageView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.view.setVisibility(View.VISIBLE);

            return;
        }

        this.view.setVisibility(View.GONE);

    }
}
