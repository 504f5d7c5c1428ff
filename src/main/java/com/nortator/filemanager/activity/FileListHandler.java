/*
 * Built on the main looper, so the adapter and total text are always changed on the UI thread,
 * whichever thread sends message 101. Categories 0, 1 and 2 pick the images, videos or music list
 * with its adapter; any other category, like any other message, changes nothing.
 */
package com.nortator.filemanager.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.BaseAdapter;

import com.nortator.filemanager.R;

import java.util.List;

/**
 * Shows what the loaders put into the list of the activity's category: refreshes that category's
 * adapter, the total and the empty view on message 101.
 */
class FileListHandler extends Handler {

    final FileListActivity activity;

    FileListHandler(FileListActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 101) {
            return;
        }
        List<?> list;
        BaseAdapter adapter;
        switch (activity.category) {
        case 0:
            list = activity.images;
            adapter = activity.imageAdapter;
            break;
        case 1:
            list = activity.videos;
            adapter = activity.videoAdapter;
            break;
        case 2:
            list = activity.music;
            adapter = activity.musicAdapter;
            break;
        default:
            return;
        }
        // The total counts the whole list of the category, not only what the latest load appended.
        adapter.notifyDataSetChanged();
        activity.totalView.setText(String.format(
                activity.getString(R.string.files_total_number), list.size()));
        activity.setEmptyState(list.isEmpty());
    }
}
