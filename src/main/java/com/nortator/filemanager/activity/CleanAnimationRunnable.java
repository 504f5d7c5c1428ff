package com.nortator.filemanager.activity;

import android.os.Bundle;
import android.os.Message;

class CleanAnimationRunnable implements Runnable {
    final MainActivityHandler owner;

    CleanAnimationRunnable(MainActivityHandler paramMainActivityHandler) {
        this.owner = paramMainActivityHandler;
    }

    @Override
    public void run() {
        this.owner.activity.animStep = 0;
        this.owner.activity.wheelValue = (this.owner.activity.cleanedPercent * this.owner.activity.progressWheel.getSweepAngle() / 100);
        while (this.owner.activity.animStep < this.owner.activity.wheelValue) {
            this.owner.activity.progressWheel.incrementProgress();
            this.owner.activity.animStep += 1;
            int i = 100 * this.owner.activity.progressWheel.getProgress() / this.owner.activity.progressWheel.getSweepAngle();
            Message localMessage = new Message();
            Bundle localBundle = new Bundle();
            localBundle.putInt("SHOW_PERCENT", i);
            localMessage.setData(localBundle);
            localMessage.what = MainActivity.MSG_SHOW_PERCENT;
            this.owner.activity.handler.sendMessage(localMessage);
            try {
                Thread.sleep(5L);
            } catch (InterruptedException localInterruptedException) {
                localInterruptedException.printStackTrace();
            }
        }

        this.owner.activity.animating = false;
        this.owner.activity.cleaning = true;
        this.owner.activity.handler.sendEmptyMessage(MainActivity.MSG_CLEAN_DONE);

    }
}
