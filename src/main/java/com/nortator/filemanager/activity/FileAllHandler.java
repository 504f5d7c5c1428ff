/*
 * Handles two messages. Message 100 carries a byte count under SIZE in its data and shows it
 * formatted in the popup size view. Message 101 pops the last saved grid position into
 * poppedPosition and refreshes the mount state.
 */
package com.nortator.filemanager.activity;

import android.os.Handler;
import android.os.Message;

import com.nortator.filemanager.util.FileUtils;

class FileAllHandler extends Handler {

    final FileAllActivity activity;

    FileAllHandler(FileAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                long size = msg.getData().getLong("SIZE");
                // Skipped while there is no size view.
                if (activity.popupSizeView != null) {
                    activity.popupSizeView.setText(FileUtils.formatFileSize(size));
                }
                break;
            case 101:
                // A position must have been pushed before each 101, because an empty stack gives
                // index -1.
                activity.poppedPosition = (Integer) activity.positionStack
                        .get(activity.positionStack.size() - 1);
                activity.positionStack.remove(activity.positionStack.size() - 1);
                activity.refreshMountState();
                break;
        }
    }

}
