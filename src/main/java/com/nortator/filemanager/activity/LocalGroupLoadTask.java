package com.nortator.filemanager.activity;

import java.util.List;

/**
 * Appends one {storagePath, parent path} entry per local storage folder holding files of the
 * activity's category, read from the shared database, then sends message 101.
 */
class LocalGroupLoadTask implements Runnable {

    final FileGroupActivity activity;

    LocalGroupLoadTask(FileGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<String> parents = null;
        switch (activity.category) {
        case 0:
            parents = activity.dbHelper.queryImageParentPaths();
            break;
        case 1:
            parents = activity.dbHelper.queryVideoParentPaths();
            break;
        case 2:
            parents = activity.dbHelper.queryAudioParentPaths();
            break;
        default:
            break;
        }
        if (parents != null) {
            for (String parent : parents) {
                activity.files.add(new String[] { activity.storagePath, parent });
            }
        }
        // tell the handler that loading has finished
        activity.handler.sendEmptyMessage(101);
    }
}
