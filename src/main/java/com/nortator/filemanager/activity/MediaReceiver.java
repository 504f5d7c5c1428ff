package com.nortator.filemanager.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the all-files screen when storage is mounted or unmounted.
 */
class MediaReceiver extends BroadcastReceiver {

    final FileAllActivity activity;

    MediaReceiver(FileAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handler.post(new FileAllRefreshRunnable(this));
    }
}
