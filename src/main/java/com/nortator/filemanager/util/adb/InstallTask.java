/*
 * Queues an APK install on one worker thread shared by all instances, so installs run one at a
 * time in submission order. The queued thread object's run() executes on that worker.
 */
package com.nortator.filemanager.util.adb;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InstallTask extends Thread {
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private String deviceAddress;
    private String apkPath;

    public InstallTask(String deviceAddress, final String apkPath) {
        this.deviceAddress = deviceAddress;
        this.apkPath = apkPath;
    }

    @Override
    public void run() {
        executor.execute(new InstallApkThread(apkPath));
    }

}
