package com.nortator.filemanager.activity;

import android.os.Bundle;
import android.os.Message;

class CleanProgressRunnable implements Runnable {
    final MainActivityHandler owner;

    CleanProgressRunnable(MainActivityHandler paramMainActivityHandler) {
        this.owner = paramMainActivityHandler;
    }

    @Override
    public void run() {
        this.owner.activity.animStep = this.owner.activity.progressWheel.getProgress();
        while (this.owner.activity.animStep > 0) {
            this.owner.activity.progressWheel.decrementProgress();
            this.owner.activity.animStep -= 1;
            int i = 100 * this.owner.activity.progressWheel.getProgress() / this.owner.activity.progressWheel.getSweepAngle();
            Message localMessage = new Message();
            Bundle localBundle = new Bundle();
            localBundle.putInt("SHOW_PERCENT", i);
            localMessage.setData(localBundle);
            localMessage.what = MainActivity.MSG_SHOW_PERCENT;
            this.owner.activity.handler.sendMessage(localMessage);
            try {
                Thread.sleep(10L);
            } catch (InterruptedException localInterruptedException) {
                localInterruptedException.printStackTrace();
            }
        }

        this.owner.activity.handler.sendEmptyMessage(MainActivity.MSG_WHEEL_REFILL);

    }
}
