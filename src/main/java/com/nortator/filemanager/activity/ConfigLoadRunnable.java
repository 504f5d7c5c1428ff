package com.nortator.filemanager.activity;

class ConfigLoadRunnable implements Runnable {
    final MainActivity activity;

    ConfigLoadRunnable(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
    }

    @Override
    public void run() {
        this.activity.pendingJson = this.activity.memoryUtils.cleanMemory();
        this.activity.pendingFlag = this.activity.pendingJson.optBoolean("flag");
        this.activity.pendingTimestamp = this.activity.pendingJson.optLong("size");
        if (this.activity.pendingFlag) {
            this.activity.unusedInt = this.activity.memoryUtils.getMemoryUsagePercent();
            this.activity.handler.sendEmptyMessage(10037);
        }

    }
}
