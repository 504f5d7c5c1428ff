/*
 * Logs a debug line and refreshes the activity's UI for every broadcast it receives. It never
 * reads the intent, so any registered action triggers the same refresh.
 */
package com.nortator.filemanager.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class WifiStatusReceiver extends BroadcastReceiver {

    final ServerControlActivity activity;

    WifiStatusReceiver(ServerControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        activity.myLog.log(Log.DEBUG, "Wifi status broadcast received");
        activity.updateUi();
    }
}
