package com.nortator.filemanager.remoteshare;

import org.apache.http.HttpRequest;

import com.nortator.filemanager.util.AppLog;

public class SdInfoHandler
{

    public HttpRequest request;

    public SdInfoHandler(HttpRequest httprequest)
    {
        request = httprequest;
    }

    public String buildSdInfoJson()
    {
        StorageInfo storageinfo = FileManagerUtil.getStorageInfo();
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("[");
        stringbuffer.append((new StringBuilder()).append("{\"availaSize\":\"").append(storageinfo.getAvailableSize()).append("\",").toString());
        stringbuffer.append((new StringBuilder()).append("\"totalSize\":\"").append(storageinfo.getTotalSize()).append("\",").toString());
        stringbuffer.append((new StringBuilder()).append("\"usedSize\":\"").append(storageinfo.getUsedSize()).append("\"}").toString());
        stringbuffer.append("]");
        AppLog.log("remoteinstall", (new StringBuilder()).append("sdinfo:").append(stringbuffer.toString()).toString());
        return stringbuffer.toString();
    }
}
