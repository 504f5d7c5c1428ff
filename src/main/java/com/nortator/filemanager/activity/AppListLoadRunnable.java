package com.nortator.filemanager.activity;

import android.os.Bundle;
import android.os.Message;

import com.nortator.filemanager.model.AppItem;

import java.util.List;

class AppListLoadRunnable implements Runnable {
    final MainActivity activity;

    AppListLoadRunnable(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
    }

    @Override
    public void run() {
        List localList = this.activity.memoryUtils.getRunningApps();
        this.activity.scannedSize = 0L;
        for (int i = 0; i < localList.size(); i++) {
            AppItem localAppItem = (AppItem) localList.get(i);
            Message localMessage = new Message();
            Bundle localBundle = new Bundle();
            MainActivity localMainActivity = this.activity;
            localMainActivity.scannedSize = (this.activity.scannedSize + localAppItem.getMemoryKb() * 1024);
            localBundle.putString("appname", localAppItem.getLabel());
            localBundle.putLong("memorysize", this.activity.scannedSize);
            localBundle.putString("packagename", localAppItem.getPackageName());
            localMessage.setData(localBundle);
            localMessage.what = MainActivity.MSG_SCAN_PROGRESS;
            try {
                Thread.sleep(40L);
            } catch (InterruptedException localInterruptedException) {
                localInterruptedException.printStackTrace();
            }
            this.activity.handler.sendMessage(localMessage);
        }

        this.activity.scanDone = true;
        this.activity.startCleaning();

    }
}
