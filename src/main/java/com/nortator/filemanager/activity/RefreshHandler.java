package com.nortator.filemanager.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nortator.filemanager.R;

/**
 * Shows the APKs the loaders put into apkList: refreshes the adapter, the total and the empty view
 * on message 101.
 */
class RefreshHandler extends Handler {

    final ApkActivity activity;

    RefreshHandler(ApkActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 101) {
            activity.adapter.notifyDataSetChanged();
            activity.totalTextView.setText(String.format(
                    activity.getString(R.string.files_total_number), activity.apkList.size()));
            activity.setEmptyViewVisible(activity.apkList.isEmpty());
        }
    }
}
