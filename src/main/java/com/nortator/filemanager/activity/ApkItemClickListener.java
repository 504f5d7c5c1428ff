package com.nortator.filemanager.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nortator.filemanager.activityhelper.ApkInstaller;
import com.nortator.filemanager.model.FileInfo;

import java.io.File;

class ApkItemClickListener implements AdapterView.OnItemClickListener {
    final ApkActivity activity;

    ApkItemClickListener(ApkActivity paramApkActivity) {
        this.activity = paramApkActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        this.activity.selectedIndex = paramInt;
        FileInfo localFileInfo = (FileInfo) this.activity.apkList.get(paramInt);
        if (localFileInfo != null) {
            this.activity.pendingPath = (localFileInfo.getLabel() + File.separator + localFileInfo.getPath());
            if (new File(this.activity.pendingPath).exists())
                ApkInstaller.install(this.activity.context, this.activity.pendingPath);
            else
                this.activity.deleteFile(localFileInfo.getLabel(), localFileInfo.getPath());
        }

    }
}
