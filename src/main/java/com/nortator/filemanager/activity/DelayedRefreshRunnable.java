package com.nortator.filemanager.activity;

class DelayedRefreshRunnable implements Runnable {
    final RefreshScheduler owner;

    DelayedRefreshRunnable(RefreshScheduler paramRefreshScheduler) {
        this.owner = paramRefreshScheduler;
    }

    @Override
    public void run() {
        this.owner.target.refresh();

    }
}
