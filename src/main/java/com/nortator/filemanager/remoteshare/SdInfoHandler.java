/*
 * Builds the storage-size reply as a JSON array holding one object with availaSize, totalSize and
 * usedSize, taken from FileManagerUtil.getStorageInfo.
 */
package com.nortator.filemanager.remoteshare;

import org.apache.http.HttpRequest;

import com.nortator.filemanager.util.AppLog;

public class SdInfoHandler
{

    public HttpRequest request;

    public SdInfoHandler(HttpRequest request)
    {
        this.request = request;
    }

    public String buildSdInfoJson()
    {
        StorageInfo storageinfo = FileManagerUtil.getStorageInfo();
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("[");
        // Values go between quotes as given, without escaping, so each size appears as a JSON
        // string; a null size becomes the quoted text null.
        stringbuffer.append("{\"availaSize\":\"" + storageinfo.getAvailableSize() + "\",");
        stringbuffer.append("\"totalSize\":\"" + storageinfo.getTotalSize() + "\",");
        stringbuffer.append("\"usedSize\":\"" + storageinfo.getUsedSize() + "\"}");
        stringbuffer.append("]");
        AppLog.log("remoteinstall", "sdinfo:" + stringbuffer.toString());
        return stringbuffer.toString();
    }
}
