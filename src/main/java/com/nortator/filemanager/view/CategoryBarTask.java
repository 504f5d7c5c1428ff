package com.nortator.filemanager.view;

import java.util.TimerTask;

/**
 * One 100 ms animation tick of a CategoryBar.
 */
class CategoryBarTask extends TimerTask {
    final CategoryBar bar;

    CategoryBarTask(CategoryBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        this.bar.advanceAnimation();
    }
}
