/*
 * Shows a highlight image while a view in the file list has focus and hides it again when focus
 * leaves. The field view is the highlight, and v is the view whose focus changed.
 */
package com.nortator.filemanager.activity;

import android.view.View;
import android.widget.ImageView;

class FileListFocusHandler implements View.OnFocusChangeListener {
    final FileListActivity activity;
    final ImageView view;

    FileListFocusHandler(FileListActivity activity, ImageView view) {
        this.activity = activity;
        this.view = view;
    }

    // Shows the highlight only while the focused view holds focus
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.view.setVisibility(View.VISIBLE);

            return;
        }

        this.view.setVisibility(View.GONE);

    }
}
