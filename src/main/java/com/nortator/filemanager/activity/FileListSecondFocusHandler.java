package com.nortator.filemanager.activity;

import android.view.View;
import android.widget.ImageView;

class FileListSecondFocusHandler implements View.OnFocusChangeListener {
    final FileListActivity activity;
    final ImageView view;

    FileListSecondFocusHandler(FileListActivity paramFileListActivity, ImageView paramImageView) {
        this.activity = paramFileListActivity;
        this.view = paramImageView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.view.setVisibility(View.VISIBLE);

            return;
        }

        this.view.setVisibility(View.GONE);

    }
}
