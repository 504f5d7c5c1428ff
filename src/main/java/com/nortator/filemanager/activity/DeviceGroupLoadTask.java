package com.nortator.filemanager.activity;

import com.nortator.filemanager.dbhelper.ExternalFileDBHelper;

import java.util.List;

/**
 * Works like the local group load on the device's own database, appending {path, parent path},
 * but skips the query when path is the activity's removedPath.
 */
class DeviceGroupLoadTask implements Runnable {

    final FileGroupActivity activity;

    final String path;

    final ExternalFileDBHelper dbHelper;

    DeviceGroupLoadTask(FileGroupActivity activity, String path, ExternalFileDBHelper dbHelper) {
        this.activity = activity;
        this.path = path;
        this.dbHelper = dbHelper;
    }

    @Override
    public void run() {
        List<String> parents = null;
        if (!path.equals(activity.removedPath)) {
            switch (activity.category) {
            case 0:
                parents = dbHelper.queryImageParentPaths();
                break;
            case 1:
                parents = dbHelper.queryVideoParentPaths();
                break;
            case 2:
                parents = dbHelper.queryAudioParentPaths();
                break;
            default:
                break;
            }
        }
        if (parents != null) {
            for (String parent : parents) {
                activity.files.add(new String[] { path, parent });
            }
        }
        // tell the handler that loading has finished
        activity.handler.sendEmptyMessage(101);
    }
}
