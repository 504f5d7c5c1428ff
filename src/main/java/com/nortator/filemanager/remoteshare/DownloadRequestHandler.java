/*
 * Serves an uploaded file as an attachment: handleDownload decodes the fileName parameter, maps it
 * into the upload folder with resolveUploadPath, and if the file exists sets Content-Disposition,
 * Content-Type and a FileEntity body on the response. The upload folder is internal app storage
 * when external storage is unmounted or removed, otherwise a subfolder of external storage created
 * on demand. A false result means the response was left untouched.
 */
package com.nortator.filemanager.remoteshare;

import android.os.Environment;

import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.util.AppLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.FileEntity;

public class DownloadRequestHandler {
	public HttpRequest request;
	public HttpResponse response;
	String storagePath = Environment.getExternalStorageDirectory().getPath();

	public DownloadRequestHandler(HttpRequest request, HttpResponse response) {
		this.request = request;
		this.response = response;
	}

	private static String encodeFileName(String fileName) {
		String codeFileName = "";
		try {
			// The name's GB2312 bytes are reread as ISO-8859-1 so each byte becomes one header
			// character, carrying the GB2312 bytes through unchanged; on failure the empty string
			// is returned.
			codeFileName = new String(fileName.getBytes("gb2312"), "ISO8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return codeFileName;
	}

	/**
	 * Trims spaces, then strips everything up to the last backslash and then up to the last slash,
	 * so "a\b/c.txt" becomes "c.txt".
	 */
	public static String getFileName(String filename) {
		String s = filename.trim();
		int i = s.lastIndexOf("\\");
		if (i > -1)
			s = s.substring(i + 1);
		i = s.lastIndexOf("/");
		if (i > -1)
			s = s.substring(i + 1);
		i = s.lastIndexOf(File.separator);
		return s;
	}

	
	/**
	 * 获取请求下载文件的全路径名
	 * 
	 * @param fileName
	 * @return 请求文件的路径;若文件名为空则返回null
	 */
	private String resolveUploadPath(String fileName) {
		String uploadPath;
		fileName = fileName.trim();
		// 只保留文件名，防止访问上传目录以外的文件
		fileName = new File(fileName).getName();

		// A blank name gives null, which handleDownload treats the same as a file that does not
		// exist.
		if (fileName.equals(""))
			uploadPath = null;
		else {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)
					|| Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
				uploadPath = TVFileApplication.context.getFilesDir()
						.getAbsolutePath() + "/" + fileName;
			} else {
				File file = new File(Environment.getExternalStorageDirectory(),
						"duolefilemgr/upload");
				if (!file.exists()) {
					file.mkdirs();
				}
				uploadPath = file.getAbsolutePath() + "/" + fileName;
			}
		}

		return uploadPath;
	}

	public boolean handleDownload() {
		String fileName = RequestDispatcher.params.get("fileName");
		try {
			String path;
			String decodedName = URLDecoder.decode(fileName, "UTF-8");
			try {
				path = resolveUploadPath(decodedName);
				if (path == null || !new File(path).exists()) {
					System.out.println("文件不存在,或者禁止下载");
					return false;
				}
				AppLog.log(HttpWebService.logTag, "filename:" + decodedName
						+ "\t path:" + path);
				// The guess is made from the extension only; unknown extensions fall back to a
				// generic binary type, and the charset suffix is appended in both cases.
				String type = URLConnection.guessContentTypeFromName(path);
				if (type == null) {
					type = "application/octet-stream; charset=UTF-8";
				} else {
					type = type + "; charset=UTF-8";
				}
				response.setHeader("Content-Disposition",
						"attachment;filename=\"" + encodeFileName(decodedName)
								+ "\"");
				response.setHeader("Content-Type", type);
				File file = new File(path);
				response.setEntity(new FileEntity(file, "application/octet-stream"));
				return true;

			} catch (Exception ex) {
				return true;
			}

		} catch (UnsupportedEncodingException ex) {
			return false;
		}

	}

}
