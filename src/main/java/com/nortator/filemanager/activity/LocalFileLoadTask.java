package com.nortator.filemanager.activity;

/**
 * Appends the local storage files of the activity's category in parentPath, read from the shared
 * database, then sends message 101.
 */
class LocalFileLoadTask implements Runnable {

    final FileListActivity activity;

    LocalFileLoadTask(FileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (activity.category) {
        case 0:
            activity.images.addAll(activity.dbHelper.queryImagesByParentPath(activity.parentPath));
            break;
        case 1:
            activity.videos.addAll(activity.dbHelper.queryVideosByParentPath(activity.parentPath));
            break;
        case 2:
            activity.music.addAll(activity.dbHelper.queryAudiosByParentPath(activity.parentPath));
            break;
        default:
            break;
        }
        // tell the handler that loading has finished
        activity.handler.sendEmptyMessage(101);
    }
}
