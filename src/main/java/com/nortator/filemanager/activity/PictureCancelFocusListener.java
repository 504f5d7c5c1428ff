/*
 * Keeps an image view visible exactly while the watched view has focus. On focus loss it sets the
 * image to GONE, so the image also stops occupying layout space.
 */
package com.nortator.filemanager.activity;

import android.view.View;
import android.widget.ImageView;

class PictureCancelFocusListener implements View.OnFocusChangeListener {

    final PictureCategoryActivity activity;

    final ImageView imageView;

    PictureCancelFocusListener(PictureCategoryActivity activity, ImageView imageView) {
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
