package com.nortator.filemanager.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nortator.filemanager.activityhelper.FileEntry;

class PictureItemClickListener implements AdapterView.OnItemClickListener {
    final PictureCategoryActivity activity;

    PictureItemClickListener(PictureCategoryActivity paramPictureCategoryActivity) {
        this.activity = paramPictureCategoryActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        this.activity.selectedIndex = paramInt;
        FileEntry localFileEntry = this.activity.adapter.getEntry(paramInt);
        if ((localFileEntry != null) && (!localFileEntry.isDir))
            PictureCategoryActivity.openEntry(this.activity, localFileEntry);

    }
}
