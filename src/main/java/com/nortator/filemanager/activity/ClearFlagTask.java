/*
 * Timer task that marks the end of a run of menu presses. It sends MSG_MENU_PRESSES_END to the
 * main handler, so the count is handled on the handler's thread rather than the timer thread.
 */
package com.nortator.filemanager.activity;

import java.util.TimerTask;

class ClearFlagTask extends TimerTask {
    final MainActivity activity;

    ClearFlagTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.handler.sendEmptyMessage(MainActivity.MSG_MENU_PRESSES_END);

    }
}
