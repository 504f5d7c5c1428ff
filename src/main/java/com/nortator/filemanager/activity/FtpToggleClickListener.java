/*
 * Toggles the FTP server service on a click. It clears the settings message, sets the root
 * directory, then starts the service if it is not running or stops it if it is. Nothing happens
 * unless the configured root path is an existing directory.
 */
package com.nortator.filemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.nortator.ftp.FileSystemSettings;
import com.nortator.ftp.PathConfig;
import com.nortator.filemanager.service.FTPServerService;

import java.io.File;

class FtpToggleClickListener implements View.OnClickListener {

    final ServerControlActivity activity;

    FtpToggleClickListener(ServerControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        FileSystemSettings.setMessage(null);
        File mountPoint = new File(PathConfig.rootPath);
        if (mountPoint.isDirectory()) {
            Context ctx = activity.context.getApplicationContext();
            Intent intent = new Intent(ctx, FTPServerService.class);
            FileSystemSettings.setRootDir(mountPoint);
            if (!FTPServerService.isRunning()) {
                activity.onServerStarting();
                // onServerStarting is always called first, but the service starts only while
                // external storage is mounted.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    ctx.startService(intent);
                }
            } else {
                ctx.stopService(intent);
            }
        }
    }

}
