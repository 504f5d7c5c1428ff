package com.nortator.filemanager.activity;

import com.nortator.filemanager.dbhelper.ExternalFileDBHelper;

class CategoryCountRunnable implements Runnable {
    final MainActivity activity;
    final String key;
    final ExternalFileDBHelper helper;

    CategoryCountRunnable(MainActivity paramMainActivity, String paramString, ExternalFileDBHelper externalFileDBHelper) {
        this.activity = paramMainActivity;
        this.key = paramString;
        this.helper = externalFileDBHelper;
    }

    @Override
    public void run() {
        int i;
        if(this.key.equals(this.activity.removedPath)) {
            i = 0;
        }else {
            i = this.helper.queryAllApk().size();
        }

        int j;
        if(this.key.equals(this.activity.removedPath)) {
            j = 0;
        }else {
            j = this.helper.queryAllImage().size();
        }

        int k;
        if(this.key.equals(this.activity.removedPath)) {
            k = 0;
        }else {
            k = this.helper.queryAllVideo().size();
        }

        int l;
        if(this.key.equals(this.activity.removedPath)) {
            l = 0;
        }else {
            l = this.helper.queryAllAudio().size();
        }

        this.activity.scanResults.put(this.key, new int[]{i, j, k, l});
        this.activity.handler.sendEmptyMessage(MainActivity.MSG_REFRESH_TOTALS);

    }
}
