/*
 * Refills the progress wheel step by step on a worker thread until it matches the usage after
 * cleaning, and posts the shown percentage after each step. It then sends MSG_CLEAN_DONE.
 * MainActivityHandler starts it on MSG_WHEEL_REFILL, after CleanProgressRunnable has drained the
 * wheel.
 */
package com.nortator.filemanager.activity;

import android.os.Bundle;
import android.os.Message;

class CleanAnimationRunnable implements Runnable {
    final MainActivityHandler owner;

    CleanAnimationRunnable(MainActivityHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.animStep = 0;
        // Turns the percentage into a number of wheel steps. Example: cleanedPercent 40 with a
        // sweep angle of 360 gives 144 steps. Integer division drops any remainder.
        this.owner.activity.wheelValue = (this.owner.activity.cleanedPercent * this.owner.activity.progressWheel.getSweepAngle() / 100);
        while (this.owner.activity.animStep < this.owner.activity.wheelValue) {
            this.owner.activity.progressWheel.incrementProgress();
            this.owner.activity.animStep += 1;
            // Turns the progress back into a percentage for the label. Example: progress 144 of
            // 360 gives 40.
            int percent = 100 * this.owner.activity.progressWheel.getProgress() / this.owner.activity.progressWheel.getSweepAngle();
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt("SHOW_PERCENT", percent);
            msg.setData(data);
            msg.what = MainActivity.MSG_SHOW_PERCENT;
            this.owner.activity.handler.sendMessage(msg);
            try {
                Thread.sleep(5L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The flags change before MSG_CLEAN_DONE is sent, so the handler sees the final state.
        this.owner.activity.animating = false;
        this.owner.activity.cleaning = true;
        this.owner.activity.handler.sendEmptyMessage(MainActivity.MSG_CLEAN_DONE);

    }
}
