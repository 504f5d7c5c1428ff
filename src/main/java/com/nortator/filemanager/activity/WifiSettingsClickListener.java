/*
 * Opens the system Wi-Fi settings screen on a click by starting an ACTION_WIFI_SETTINGS intent
 * from the server control activity. It changes no state of its own.
 */
package com.nortator.filemanager.activity;

import android.content.Intent;
import android.view.View;

class WifiSettingsClickListener implements View.OnClickListener {

    final ServerControlActivity activity;

    WifiSettingsClickListener(ServerControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        activity.startActivity(intent);
    }

}
