package com.nortator.filemanager.activity;

import android.view.View;
import android.widget.ImageView;

class MainFocusHandler implements View.OnFocusChangeListener {
    final MainActivity activity;
    final ImageView view;

    MainFocusHandler(MainActivity paramMainActivity, ImageView paramImageView) {
        this.activity = paramMainActivity;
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
