/*
 * A Runnable that runs "adb start-server" and discards its output; AdbClient.startServer hands it
 * to a new thread.
 */
package com.nortator.filemanager.util.adb;

class StartServerTask
        implements Runnable {
    final AdbClient adbClient;

    StartServerTask(AdbClient adbClient) {
        this.adbClient = adbClient;
    }

    public void run() {
        ProcessUtil.execAndCollect("adb start-server");
    }
}
