/*
 * Handles messages for the picture category screen. Code 100, which PictureRefreshTask sends,
 * refreshes the view, and any other code only reaches the base handler.
 */
package com.nortator.filemanager.activity;

import android.os.Handler;
import android.os.Message;

class PictureCategoryHandler extends Handler {
    final PictureCategoryActivity activity;

    PictureCategoryHandler(PictureCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                this.activity.refreshView();
        }
        super.handleMessage(msg);

    }
}
