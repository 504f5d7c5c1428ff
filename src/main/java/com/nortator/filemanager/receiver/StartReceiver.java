/*
 * Starts the background service whenever any broadcast reaches it.
 */
package com.nortator.filemanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.service.BackgroundService;

public class StartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {        
        Intent serviceIntent = new Intent(context, BackgroundService.class);             
        // As in MediaScannerReceiver, the application's static context does the start and must
        // already be set.
        TVFileApplication.context.startService(serviceIntent);          
    }
}
