/*
 * Turns app broadcasts about USB state and refresh requests into listener calls: a mount or
 * unmount with the volume path, or a general media-changed signal. Without a listener each of
 * these broadcasts is dropped and nothing is logged.
 */
package com.nortator.filemanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortator.filemanager.util.AppLog;
import com.nortator.filemanager.util.FileManagerUtils;

public class StateReceiver extends BroadcastReceiver {
	private static final String TAG = StateReceiver.class.getSimpleName();
    private StateListener listener;

    public interface StateListener {
        void onDeviceMounted(String volumePath);
        void onDeviceUnmounted(String volumePath);
        void onMediaChanged();
    }
    
    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals(FileManagerUtils.USB_STATE_ACTION)) {
            // state must be present, since equals is called on it; path may be null and is passed
            // on unchanged.
            String state = intent.getStringExtra("state");    
            String path = intent.getStringExtra("path");
            // Only "on" and "off" are handled; any other state is ignored.
            if(state.equals("on")) {                
                if(listener != null) {
                    listener.onDeviceMounted(path);
                    AppLog.log(TAG, action + "\t" + "state:" + state);
                }
            } else if(state.equals("off")) {

                if(listener != null) {
                	listener.onDeviceUnmounted(path);  
                	AppLog.log(TAG, action + "\t" + "state:" + state);
                }
            }
        } else if(action.equals(FileManagerUtils.REFRESH_ACTION)) {
            if(listener != null) {
            	listener.onMediaChanged();
            	AppLog.log(TAG, action);
            }
        } else if(action.equals(FileManagerUtils.REMOTE_SHARE_REFRESH_ACTION)) {
            if(listener != null) {
            	listener.onMediaChanged();
            	AppLog.log(TAG, action);
            }
        } 
    }
}
