/*
 * Orders files newest first by modification time. For example, times 200 and 100 give -1, placing
 * the first file ahead; equal times give 0. Objects that are not File cause a ClassCastException.
 */
package com.nortator.filemanager.remoteshare;

import java.io.File;
import java.util.Comparator;

class FileDateComparator
    implements Comparator
{

    final RemoteShareActivity activity;

    FileDateComparator(RemoteShareActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public int compare(Object first, Object second)
    {
        return this.compareModified((File)first, (File)second);
    }

    public int compareModified(File file1, File file2)
    {
        return file1.lastModified() >= file2.lastModified() ? file1.lastModified() != file2.lastModified() ? -1 : 0 : 1;
    }
}
