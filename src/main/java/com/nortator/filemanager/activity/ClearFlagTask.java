package com.nortator.filemanager.activity;

import java.util.TimerTask;

class ClearFlagTask extends TimerTask {
    final MainActivity activity;

    ClearFlagTask(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
    }

    @Override
    public void run() {
        this.activity.handler.sendEmptyMessage(MainActivity.MSG_MENU_PRESSES_END);

    }
}
