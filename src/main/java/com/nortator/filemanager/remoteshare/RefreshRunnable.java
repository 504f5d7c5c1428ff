/*
 * Runs on a background thread after a delete click and asks the adapter to remove the stored
 * record of the listener's file.
 */
package com.nortator.filemanager.remoteshare;

class RefreshRunnable
    implements Runnable
{

    final DeleteFileClickListener listener;

    RefreshRunnable(DeleteFileClickListener listener)
    {
        super();
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.adapter.removeFileRecord(listener.file);
    }
}
