/*
 * Holds available, total and used storage sizes as preformatted strings for SdInfoHandler to place
 * in its JSON reply; each field stays null until its setter is called.
 */
package com.nortator.filemanager.remoteshare;

public class StorageInfo
{

    private String availableSize;
    private String totalSize;
    private String usedSize;

    public StorageInfo()
    {
    }

    public String getAvailableSize()
    {
        return availableSize;
    }

    public void setAvailableSize(String availableSize)
    {
        this.availableSize = availableSize;
    }

    public String getTotalSize()
    {
        return totalSize;
    }

    public void setTotalSize(String totalSize)
    {
        this.totalSize = totalSize;
    }

    public String getUsedSize()
    {
        return usedSize;
    }

    public void setUsedSize(String usedSize)
    {
        this.usedSize = usedSize;
    }
}
