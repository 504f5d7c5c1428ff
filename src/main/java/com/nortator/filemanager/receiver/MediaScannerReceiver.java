/*
 * Starts the background service on every broadcast it receives, whatever its action.
 */
package com.nortator.filemanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.service.BackgroundService;

public class MediaScannerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, BackgroundService.class);
        // Uses the application's static context rather than the one passed in, so that field must
        // be set before a broadcast arrives.
        TVFileApplication.context.startService(serviceIntent); 
        String action = intent.getAction(); 
        if(Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) { 
        	
        }  
        if(Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) { 
        	
        } 
    }

}
