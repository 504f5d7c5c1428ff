package com.nortator.filemanager.activity;

import android.os.Handler;
import android.os.Message;

class PictureCategoryHandler extends Handler {
    final PictureCategoryActivity activity;

    PictureCategoryHandler(PictureCategoryActivity paramPictureCategoryActivity) {
        this.activity = paramPictureCategoryActivity;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            case 100:
                this.activity.refreshView();
        }
        super.handleMessage(paramMessage);

    }
}
