/*
 * Timer task that asks the picture screen to refresh, by sending message code 100 to its handler.
 * It first drops the activity's reference to this timer.
 */
package com.nortator.filemanager.activity;

import android.os.Message;

import java.util.TimerTask;

class PictureRefreshTask extends TimerTask {
    final PictureCategoryActivity activity;

    PictureRefreshTask(PictureCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshTimer = null;
        Message msg = new Message();
        msg.what = 100;
        this.activity.handler.sendMessage(msg);

    }
}
