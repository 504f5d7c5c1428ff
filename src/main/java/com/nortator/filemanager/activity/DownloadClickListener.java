/*
 * Starts the one-off download of a helper APK into a folder under the storage root when the button
 * is clicked, and swaps one layout for another. If the storage path is null, nothing happens at
 * all.
 */
package com.nortator.filemanager.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.download.FileDownloader;

import java.io.File;

class DownloadClickListener implements View.OnClickListener {
    final MainActivity activity;
    final RelativeLayout hideLayout;
    final RelativeLayout showLayout;

    DownloadClickListener(MainActivity activity, RelativeLayout hideLayout, RelativeLayout showLayout) {
        this.activity = activity;
        this.hideLayout = hideLayout;
        this.showLayout = showLayout;
    }

    @Override
    public void onClick(View view) {
        if (TVFileApplication.STORAGE_PATH != null) {
            this.hideLayout.setVisibility(View.GONE);
            this.showLayout.setVisibility(View.VISIBLE);
            // Only one download may run at a time
            if (this.activity.canStartDownload) {
                // The flag is cleared before the download starts, so a second click gets the toast
                // instead of a second download. MainActivityHandler sets it back to true when a
                // download fails.
                this.activity.canStartDownload = false;
                this.activity.downloader = new FileDownloader(this.activity);
                // The file is saved in the "duolefilemgr/download" folder under STORAGE_PATH.
                this.activity.downloader.startDownload("http://app.znds.com/down/20150615/dlzs-1.0.5-dangbei.apk", TVFileApplication.STORAGE_PATH + File.separator + "duolefilemgr/download");

            } else {
                Toast.makeText(MainActivity.appContext, "正在下载安装,请耐心等待", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
