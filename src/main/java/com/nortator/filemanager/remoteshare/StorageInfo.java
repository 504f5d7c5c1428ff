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

    public void setAvailableSize(String s)
    {
        availableSize = s;
    }

    public String getTotalSize()
    {
        return totalSize;
    }

    public void setTotalSize(String s)
    {
        totalSize = s;
    }

    public String getUsedSize()
    {
        return usedSize;
    }

    public void setUsedSize(String s)
    {
        usedSize = s;
    }
}
