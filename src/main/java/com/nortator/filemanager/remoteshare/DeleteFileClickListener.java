/*
 * When its delete button is clicked, deletes the row's file and refreshes the activity's list. It
 * then removes the file's stored record on a new thread through RefreshRunnable. A null or missing
 * file is ignored.
 */
package com.nortator.filemanager.remoteshare;

import android.view.View;

import java.io.File;

class DeleteFileClickListener
    implements android.view.View.OnClickListener
{

    final RemoteShareActivity.FileListAdapter adapter;
    final File file;

    DeleteFileClickListener(RemoteShareActivity.FileListAdapter adapter, File file)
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
            file.delete();
            adapter.activity.refreshFileList();
            (new Thread(new RefreshRunnable(this))).start();
        }
    }
}
