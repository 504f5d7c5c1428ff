package com.nortator.filemanager.remoteshare;

import java.io.File;

// Referenced classes of package com.nortator.filemanager.remoteshare:
//            UploadHandler

class IndexFileRunnable
    implements Runnable
{

    final File file;
    final UploadHandler handler;

    IndexFileRunnable(UploadHandler uploadhandler, File file1)
    {
        super();
        handler = uploadhandler;
        file = file1;
    }

    @Override
    public void run()
    {
        handler.indexFile(file);
    }
}
