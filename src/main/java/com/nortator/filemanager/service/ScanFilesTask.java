package com.nortator.filemanager.service;

import com.nortator.filemanager.dbhelper.LocalFileDBHelper;

import java.io.File;

/**
 * Indexes one subdirectory's listing on the scan's thread. A null listing from an unreadable
 * directory is passed on, and indexFiles ignores it.
 */
class ScanFilesTask implements Runnable {

    final String path;
    final File[] files;
    final LocalFileDBHelper dbHelper;
    final BackgroundService service;

    ScanFilesTask(BackgroundService service, String path, File[] files, LocalFileDBHelper dbHelper) {
        this.service = service;
        this.path = path;
        this.files = files;
        this.dbHelper = dbHelper;
    }

    @Override
    public void run() {
        BackgroundService.runIndexFiles(service, path, files, dbHelper);
    }
}
