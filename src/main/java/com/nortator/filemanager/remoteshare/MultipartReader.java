/*
 * Lets a caller stream the body of the current multipart part into any OutputStream.
 */
package com.nortator.filemanager.remoteshare;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.fileupload.MultipartStream;

/**
 * 读取multipart/form-data请求体（由commons-fileupload的MultipartStream完成）
 */
class MultipartReader extends MultipartStream
{

    @SuppressWarnings("deprecation")
    MultipartReader(InputStream inputStream, byte boundary[])
    {
        super(inputStream, boundary);
    }

    /**
     * 把当前部分的内容写到输出流
     */
    public int writeTo(OutputStream outputStream) throws IOException
    {
        // readBodyData copies the part's body up to the next boundary and returns the number of
        // bytes written.
        return readBodyData(outputStream);
    }
}
