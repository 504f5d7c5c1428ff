package com.nortator.filemanager.activity;

import com.nortator.filemanager.dbhelper.ExternalFileDBHelper;

/**
 * Works like the local load on the device's own database, but skips the query when the root is the
 * activity's removedPath.
 */
class DeviceFileLoadTask implements Runnable {

    final FileListActivity activity;

    final ExternalFileDBHelper dbHelper;

    DeviceFileLoadTask(FileListActivity activity, ExternalFileDBHelper dbHelper) {
        this.activity = activity;
        this.dbHelper = dbHelper;
    }

    @Override
    public void run() {
        if (!activity.rootPath.equals(activity.removedPath)) {
            switch (activity.category) {
            case 0:
                activity.images.addAll(dbHelper.queryImageByParent(activity.parentPath));
                break;
            case 1:
                activity.videos.addAll(dbHelper.queryVideosByParent(activity.parentPath));
                break;
            case 2:
                activity.music.addAll(dbHelper.queryAudioByParent(activity.parentPath));
                break;
            default:
                break;
            }
        }
        // tell the handler that loading has finished
        activity.handler.sendEmptyMessage(101);
    }
}
