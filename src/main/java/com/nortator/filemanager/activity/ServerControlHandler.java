/*
 * Handles two message codes. Code 0 drops any further queued 0 messages and updates the activity's
 * UI once. Code 1 only drops queued 1 messages, so a burst of either code is handled once.
 */
package com.nortator.filemanager.activity;

import android.os.Handler;
import android.os.Message;

class ServerControlHandler extends Handler {

    final ServerControlActivity activity;

    ServerControlHandler(ServerControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                removeMessages(0);
                activity.updateUi();
                break;
            case 1:
                removeMessages(1);
                break;
        }
    }

}
