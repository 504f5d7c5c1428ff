/*
 * Runs the refresh of the scheduler's target when posted, so the refresh can happen after a delay.
 */
package com.nortator.filemanager.activity;

class DelayedRefreshRunnable implements Runnable {
    final RefreshScheduler owner;

    DelayedRefreshRunnable(RefreshScheduler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.target.refresh();

    }
}
