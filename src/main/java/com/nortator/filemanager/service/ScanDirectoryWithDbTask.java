package com.nortator.filemanager.service;

import android.content.Intent;

import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.dbhelper.ExternalFileDBHelper;
import com.nortator.filemanager.util.FileManagerUtils;

import java.io.File;

/**
 * Top-level pass of one volume scan into the volume's own database (the ExternalFileDBHelper twin of
 * ScanDirectoryTask). It first makes sure <volume>/.nortator/filemanager.db exists, since SQLite
 * does not create the folder; an existing database is kept.
 */
class ScanDirectoryWithDbTask implements Runnable {

    final String path;
    final ExternalFileDBHelper dbHelper;
    final BackgroundService service;

    ScanDirectoryWithDbTask(BackgroundService service, String path, ExternalFileDBHelper dbHelper) {
        this.service = service;
        this.path = path;
        this.dbHelper = dbHelper;
    }

    @Override
    public void run() {
        File file = new File(path);

        if(file != null && file.exists() && file.isDirectory()) {
            if(!FileManagerUtils.hasDatabaseFile(path)) {
                FileManagerUtils.createDatabaseFile(path);
            }

            File[] files = file.listFiles();
            BackgroundService.runIndexFilesWithDb(service, path, files, dbHelper);
        }

        Intent intent = new Intent();

        intent.setAction(FileManagerUtils.REFRESH_ACTION);

        TVFileApplication.context.sendBroadcast(intent);

        service.scannedPaths.put(path, true);
    }
}
