/*
 * Reacts to system media mount and eject broadcasts for a storage path: on mount it shows a device
 * dialog for that path and tells the listener, on eject it closes the dialog and tells the
 * listener. At most one dialog is kept, and each new mount replaces it.
 */
package com.nortator.filemanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortator.filemanager.R;
import com.nortator.filemanager.util.AppLog;
import com.nortator.filemanager.util.FileManagerUtils;
import com.nortator.filemanager.view.DeviceDialog;

public class UsbReceiver extends BroadcastReceiver {
	private DeviceDialog dialog;
	
    private UsbListener usbListener;

    public interface UsbListener {
        void onUsbMounted(String volumePath);
        void onUsbEjected(String volumePath);
    }

    public void setListener(UsbListener listener) {
        this.usbListener = listener;
    }

    /**
     * Dismisses any dialog still on screen before building one for the new path; when
     * FileManagerUtils.enabled is false the dialog is created and kept but not shown.
     */
    private void showDialog(Context context, String usbPath){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = new DeviceDialog(context,usbPath,R.style.custom_dialog);
        if (FileManagerUtils.enabled){
        	dialog.show();
        }
    }

    private void dismissDialog(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }    
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_MEDIA_EJECT)) {            
            String path = intent.getData().getPath();
            dismissDialog();            
            if (usbListener != null) {
                usbListener.onUsbEjected(path);
            }           
        } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            String path = intent.getData().getPath();
            AppLog.log("usbpath", "BroadcastReceiver usbpath:"+ path);
            // The dialog is shown only when a listener is set, so without one a mount has no
            // effect.
            if (usbListener != null) {                                    
            	showDialog(context,path);
                usbListener.onUsbMounted(path);  
            }           
        } 				
    }
    
	/**
	 * Splits a semicolon-terminated list of mounted paths, e.g. "/mnt/usb1;/mnt/usb2;" gives the
	 * two paths; null, empty or text without a trailing semicolon gives null.
	 */
	private String[] parseUsbPaths(){
		String usbPaths = FileManagerUtils.getMountedStoragePaths();
		if (usbPaths != null 
				&& !usbPaths.equals("")
				&& usbPaths.endsWith(";")){
			if (usbPaths.indexOf(";") == usbPaths.length()){
				return new String[]{usbPaths.substring(0,usbPaths.length()-1)};
			}
			return usbPaths.substring(0,usbPaths.length() - 1).split(";");
		}
		return null;
	}    
}
