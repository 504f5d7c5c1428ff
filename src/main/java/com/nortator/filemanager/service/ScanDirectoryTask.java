package com.nortator.filemanager.service;

import android.content.Intent;

import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.dbhelper.LocalFileDBHelper;
import com.nortator.filemanager.util.FileManagerUtils;

import java.io.File;

/**
 * Top-level pass of one scan. It indexes the whole tree, then always broadcasts REFRESH_ACTION
 * and marks the path done, even when the path is missing or not a directory.
 */
class ScanDirectoryTask implements Runnable {

    final String path;
    final LocalFileDBHelper dbHelper;
    final BackgroundService service;

    ScanDirectoryTask(BackgroundService service, String path, LocalFileDBHelper dbHelper) {
        this.service = service;
        this.path = path;
        this.dbHelper = dbHelper;
    }

    @Override
    public void run() {
        File file = new File(path);

        if(file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            BackgroundService.runIndexFiles(service, path, files, dbHelper);
        }

        Intent intent = new Intent();

        intent.setAction(FileManagerUtils.REFRESH_ACTION);

        TVFileApplication.context.sendBroadcast(intent);

        service.scannedPaths.put(path, true);
    }
}
