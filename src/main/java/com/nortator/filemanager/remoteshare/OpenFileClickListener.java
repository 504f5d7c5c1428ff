package com.nortator.filemanager.remoteshare;

import android.view.View;

import com.nortator.filemanager.activityhelper.FileOpener;

import java.io.File;

// Referenced classes of package com.nortator.filemanager.remoteshare:
//            RemoteShareActivity

class OpenFileClickListener
    implements android.view.View.OnClickListener
{

    final com.nortator.filemanager.remoteshare.RemoteShareActivity.FileListAdapter adapter;
    final File file;

    OpenFileClickListener(com.nortator.filemanager.remoteshare.RemoteShareActivity.FileListAdapter filelistadapter, File file1)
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
            FileOpener.openFile(adapter.activity.activityContext, file.getPath());
        }
    }
}
