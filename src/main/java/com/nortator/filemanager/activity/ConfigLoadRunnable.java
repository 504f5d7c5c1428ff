/*
 * Runs the memory clean on a worker thread and stores its outcome, its flag and its freed size on
 * the activity. Only when the flag is true does it record the new usage percentage and send
 * MSG_CLEAN_START, which starts the wheel animation. Otherwise no message is sent.
 */
package com.nortator.filemanager.activity;

class ConfigLoadRunnable implements Runnable {
    final MainActivity activity;

    ConfigLoadRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.cleanResult = this.activity.memoryUtils.cleanMemory();
        this.activity.cleanDone = this.activity.cleanResult.optBoolean("flag");
        this.activity.cleanedSize = this.activity.cleanResult.optLong("size");
        if (this.activity.cleanDone) {
            this.activity.cleanedPercent = this.activity.memoryUtils.getMemoryUsagePercent();
            this.activity.handler.sendEmptyMessage(MainActivity.MSG_CLEAN_START);
        }

    }
}
