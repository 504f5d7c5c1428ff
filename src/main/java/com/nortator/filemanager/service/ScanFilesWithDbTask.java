package com.nortator.filemanager.service;

import com.nortator.filemanager.dbhelper.ExternalFileDBHelper;

import java.io.File;

/**
 * Indexes one subdirectory's listing of a volume on the scan's thread (the ExternalFileDBHelper
 * twin of ScanFilesTask).
 */
class ScanFilesWithDbTask implements Runnable {

    final String path;
    final File[] files;
    final ExternalFileDBHelper dbHelper;
    final BackgroundService service;

    ScanFilesWithDbTask(BackgroundService service, String path, File[] files, ExternalFileDBHelper dbHelper) {
        this.service = service;
        this.path = path;
        this.files = files;
        this.dbHelper = dbHelper;
    }

    @Override
    public void run() {
        BackgroundService.runIndexFilesWithDb(service, path, files, dbHelper);
    }
}
