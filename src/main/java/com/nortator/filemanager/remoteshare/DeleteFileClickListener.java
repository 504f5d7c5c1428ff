package com.nortator.filemanager.remoteshare;

import android.view.View;

import java.io.File;

// Referenced classes of package com.nortator.filemanager.remoteshare:
//            RemoteShareActivity, RefreshRunnable

class DeleteFileClickListener
    implements android.view.View.OnClickListener
{

    final com.nortator.filemanager.remoteshare.RemoteShareActivity.FileListAdapter adapter;
    final File file;

    DeleteFileClickListener(com.nortator.filemanager.remoteshare.RemoteShareActivity.FileListAdapter filelistadapter, File file1)
    {
        super();
        adapter = filelistadapter;
        file = file1;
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
