/*
 * Advances the progress wheel from the current animStep up to wheelValue, one step every 5 ms, and
 * keeps animating true while it runs. Unlike CleanAnimationRunnable it posts no percentage
 * messages, and it needs wheelValue and animStep set beforehand.
 */
package com.nortator.filemanager.activity;

class CleanLoopRunnable implements Runnable {
    final MainActivity activity;

    CleanLoopRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.animating = true;
        while (this.activity.animStep < this.activity.wheelValue) {
            this.activity.progressWheel.incrementProgress();
            this.activity.animStep += 1;
            try {
                Thread.sleep(5L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.activity.animating = false;

    }
}
