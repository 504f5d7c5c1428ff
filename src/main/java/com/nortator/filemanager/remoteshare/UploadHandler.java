/*
 * Receives files uploaded over HTTP as multipart form data, writes each one to storage and indexes
 * it in the local database. handleUpload reads a part's headers with MultipartReader and derives a
 * file name. It picks external storage or the app's files directory and streams the part to disk.
 * It then starts an IndexFileRunnable, which calls indexFile to pass the file to one of four
 * LocalFileDBHelper insert methods chosen by MIME type.
 */
package com.nortator.filemanager.remoteshare;

import android.content.Context;
import android.os.Environment;

import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.dbhelper.LocalFileDBHelper;
import com.nortator.filemanager.model.DownloadInfo;
import com.nortator.filemanager.model.FileAttributes;
import com.nortator.filemanager.model.FileInfo;
import com.nortator.filemanager.model.FileItem;
import com.nortator.filemanager.util.AppLog;
import com.nortator.filemanager.util.FileManagerUtils;
import com.nortator.filemanager.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;

public class UploadHandler
{

    public HttpRequest request;
    public HttpResponse response;
    Context context;

    public UploadHandler(Context context, HttpRequest request, HttpResponse response)
    {
        this.request = request;
        this.response = response;
        this.context = context;
    }

    /**
     * Sets permissions to 777 on the path s and on the file, then opens the system installer for
     * the file through ApkShellHelper.installApk.
     */
    private void installUploadedFile(String s, File file)
    {
        ApkShellHelper.chmod("777", s);
        ApkShellHelper.chmod("777", file.getAbsolutePath());
        ApkShellHelper.installApk(TVFileApplication.context, file);
    }

    /**
     * Returns true in three cases: the request is not an entity-enclosing request, an APK has been
     * written, or the boundary after a part reports no further parts. A name that resolves outside
     * the target directory returns false. Any exception, such as a missing Content-Type or
     * filename header, is printed and also gives false. Each pass re-reads the entity and builds a
     * new MultipartReader.
     */
    public boolean handleUpload()
    {
        try
        {
            while (request instanceof BasicHttpEntityEnclosingRequest)
            {
                BasicHttpEntity basichttpentity = (BasicHttpEntity)((BasicHttpEntityEnclosingRequest)request).getEntity();
                String contentType = basichttpentity.getContentType().toString();
                InputStream inputStream = basichttpentity.getContent();
                // The boundary is everything after "boundary=", whose 9 characters are skipped;
                // for "...; boundary=abc" it is "abc".
                String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
                byte boundaryBytes[] = boundary.getBytes();

                MultipartReader multipartreader = new MultipartReader(inputStream, boundaryBytes);
                boolean skipped = multipartreader.skipPreamble();
                AppLog.log("remoteinstall", "uploadfile skipPreamable:" + skipped);
                String headers = multipartreader.readHeaders();
                AppLog.log("remoteinstall", "headers:" + headers);
                // The file name is the quoted filename="..." value of the part's headers
                String disposition = headers.substring(headers.indexOf("filename=")).split("\r\n")[0];
                // Skips the = and the opening quote and drops the closing quote:
                // filename="C:\dir\a.apk" gives C:\dir\a.apk, which the split below reduces to
                // a.apk.
                String fileName = disposition.substring(2 + disposition.indexOf("="), -1 + disposition.length());
                // Keep only the last part of a client path, whether separated by backslashes or slashes
                String pathParts[] = fileName.split("[\\\\/]");
                if(pathParts.length > 1)
                    fileName = pathParts[-1 + pathParts.length];
                File file;
                // When external storage is unmounted or removed, the file goes to the app's
                // private files directory. Otherwise it goes to an upload subdirectory of external
                // storage, which is created on first use.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED) || Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED))
                {
                    file = new File(TVFileApplication.context.getFilesDir().getAbsolutePath(), fileName);
                } else
                {
                    File uploadDir = new File(android.os.Environment.getExternalStorageDirectory(), "duolefilemgr/upload");
                    if(!uploadDir.exists())
                        uploadDir.mkdirs();
                    file = new File(uploadDir, fileName);
                }
                // Rejects names that resolve to another directory. A name of ".." or "." makes the
                // file's canonical parent differ from the canonical target directory, so false is
                // returned before anything is written.
                if(!file.getCanonicalFile().getParentFile().equals(file.getParentFile().getCanonicalFile()))
                    return false;
                // An existing file with the same name is replaced.
                if(file.exists())
                    file.delete();
                file.createNewFile();
                FileOutputStream fileoutputstream = new FileOutputStream(file);
                multipartreader.writeTo(fileoutputstream);
                fileoutputstream.close();
                boolean hasMore = multipartreader.readBoundary();
                AppLog.log("remoteinstall", "uploadfile readBoundary:" + hasMore);
                (new Thread(new IndexFileRunnable(this, file))).start();
                // The match is case-sensitive and needs only the ending apk, not .apk: "game.apk"
                // and "myapk" stop the loop, but "GAME.APK" does not.
                if (Pattern.compile(".*apk$").matcher(fileName).find())
                    break;
                if (!hasMore)
                    return true;
            }
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    void indexFile(File file)
    {
        String mimeType = FileManagerUtils.getMimeType(file.getName());
        String relativePath = file.getPath().replace(StorageUtils.getRootPath() + "/", "");
        if(mimeType.equals("image/*"))
        {
            FileAttributes fileattributes = new FileAttributes();
            fileattributes.setName(file.getName());
            fileattributes.setPath(relativePath);
            fileattributes.setSize(file.length());
            fileattributes.setAddTime(file.lastModified());
            fileattributes.setModifyTime(file.lastModified());
            // Image, audio and video records take the name of the immediate parent directory as
            // their folder; APK records carry no folder.
            fileattributes.setFolder(file.getParentFile().getName());
            LocalFileDBHelper.getInstance(context).insertImage(fileattributes);
        } else
        if(mimeType.equals("application/vnd.android.package-archive"))
        {
            FileInfo fileinfo = new FileInfo();
            fileinfo.setName(file.getName());
            fileinfo.setPath(relativePath);
            fileinfo.setSize(file.length());
            fileinfo.setAddTime(file.lastModified());
            fileinfo.setModifyTime(file.lastModified());
            String absolutePath = file.getAbsolutePath();
            fileinfo.setPackageName(FileManagerUtils.getApkPackageName(context, absolutePath));
            fileinfo.setVersionName(FileManagerUtils.getApkVersionName(context, absolutePath));
            fileinfo.setIcon(FileManagerUtils.getApkIcon(context, absolutePath));
            fileinfo.setVersionCode(FileManagerUtils.getApkVersionCode(context, absolutePath));
            LocalFileDBHelper.getInstance(context).insertApk(fileinfo);
        } else
        if(mimeType.equals("audio/*"))
        {
            DownloadInfo downloadinfo = new DownloadInfo();
            downloadinfo.setName(file.getName());
            downloadinfo.setPath(relativePath);
            downloadinfo.setFolder(file.getParentFile().getName());
            downloadinfo.setSize(file.length());
            downloadinfo.setAddTime(file.lastModified());
            downloadinfo.setModifyTime(file.lastModified());
            LocalFileDBHelper.getInstance(context).insertAudio(downloadinfo);
        } else
        if(mimeType.equals("video/*"))
        {
            FileItem fileitem = new FileItem();
            fileitem.setName(file.getName());
            fileitem.setPath(relativePath);
            fileitem.setSize(file.length());
            fileitem.setAddTime(file.lastModified());
            fileitem.setModifyTime(file.lastModified());
            fileitem.setFolder(file.getParentFile().getName());
            LocalFileDBHelper.getInstance(context).insertVideo(fileitem);
        }
    }

    /**
     * Returns the text after the last dot: "photo.jpg" gives "jpg". With no dot or a trailing dot,
     * as in "README" or "archive.", the whole name comes back unchanged; null and the empty string
     * are returned as given.
     */
    public static String getFileExtension(String fileName)
    {
        String extension = fileName;
        int i;
        if(fileName != null && fileName.length() > 0)
        {
            i = fileName.lastIndexOf('.');
            if(i > -1 && i < fileName.length() - 1)
                extension = fileName.substring(1 + fileName.lastIndexOf('.'));
        }
        return extension;
    }
}
