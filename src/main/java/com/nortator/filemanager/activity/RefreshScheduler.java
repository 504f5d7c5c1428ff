package com.nortator.filemanager.activity;

/**
 * Names the all-files screen that a DelayedRefreshRunnable refreshes.
 */
class RefreshScheduler {

    final FileAllActivity target;

    RefreshScheduler(FileAllActivity target) {
        this.target = target;
    }
}
