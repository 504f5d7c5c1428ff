/*
 * When its open button is clicked, opens the row's file with FileOpener, using the activity's
 * context and the file path. A null or missing file is ignored, so a file deleted since the list
 * was built does nothing.
 */
package com.nortator.filemanager.remoteshare;

import android.view.View;

import com.nortator.filemanager.activityhelper.FileOpener;

import java.io.File;

class OpenFileClickListener
    implements android.view.View.OnClickListener
{

    final RemoteShareActivity.FileListAdapter adapter;
    final File file;

    OpenFileClickListener(RemoteShareActivity.FileListAdapter adapter, File file)
    {
        super();
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public void onClick(View view)
    {
        if(file != null && file.exists())
        {
            FileOpener.openFile(adapter.activity.activityContext, file.getPath());
        }
    }
}
