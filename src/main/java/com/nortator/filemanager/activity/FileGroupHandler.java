package com.nortator.filemanager.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nortator.filemanager.R;

/**
 * Shows the groups the loaders put into files: refreshes the adapter, the total and the empty view
 * on message 101.
 */
class FileGroupHandler extends Handler {

    final FileGroupActivity activity;

    FileGroupHandler(FileGroupActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 101) {
            activity.adapter.notifyDataSetChanged();
            activity.totalView.setText(String.format(
                    activity.getString(R.string.files_total_number), activity.files.size()));
            activity.setEmptyState(activity.files.isEmpty());
        }
    }
}
