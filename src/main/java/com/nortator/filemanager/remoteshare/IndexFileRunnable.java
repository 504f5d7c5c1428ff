/*
 * Wraps UploadHandler.indexFile so that an uploaded file is recorded in the local database on its
 * own thread, apart from the upload request.
 */
package com.nortator.filemanager.remoteshare;

import java.io.File;

class IndexFileRunnable
    implements Runnable
{

    final File file;
    final UploadHandler handler;

    IndexFileRunnable(UploadHandler handler, File file)
    {
        super();
        this.handler = handler;
        this.file = file;
    }

    @Override
    public void run()
    {
        handler.indexFile(file);
    }
}
