/*
 * Makes the given image view follow the watched view's focus. Gaining focus sets the image
 * VISIBLE, and losing focus sets it GONE so it no longer takes up layout space.
 */
package com.nortator.filemanager.activity;

import android.view.View;
import android.widget.ImageView;

class ApkInstallFocusListener implements View.OnFocusChangeListener {

    final ApkActivity activity;

    final ImageView imageView;

    ApkInstallFocusListener(ApkActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

}
