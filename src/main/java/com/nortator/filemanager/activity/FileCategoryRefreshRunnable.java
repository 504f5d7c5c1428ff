/*
 * Refreshes both the activity's own adapter and the list helper's adapter. It then shows the empty
 * view only when the activity's adapter holds no items.
 */
package com.nortator.filemanager.activity;

class FileCategoryRefreshRunnable implements Runnable {

    final FileCategoryActivity activity;

    FileCategoryRefreshRunnable(FileCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
        activity.listHelper.getAdapter().notifyDataSetChanged();
        FileCategoryActivity.showEmptyView(activity, activity.adapter.getCount() == 0);
    }

}
