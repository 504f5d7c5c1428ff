/*
 * Deletes one uploaded file named by the current request's fileName parameter, URL-decoding the
 * name as UTF-8 before passing it to FileManagerUtil.deleteUploadedFile.
 */
package com.nortator.filemanager.remoteshare;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public class DeleteRequestHandler {
	public HttpRequest request;
	public HttpResponse response;
	Context context;
	public DeleteRequestHandler(Context context, HttpRequest request,HttpResponse response)
	{
		this.request = request;
		this.response = response;
		this.context = context;
	}
	
	public boolean deleteRequestedFile()
	{
	  // Read from the dispatcher's static params map; a missing key gives null, which
	  // URLDecoder.decode rejects with a NullPointerException that leaves this method.
	  String fileName = RequestDispatcher.params.get("fileName");
	  
	  try {
		  fileName = URLDecoder.decode(fileName, "UTF-8");
		  return FileManagerUtil.deleteUploadedFile(fileName);
	} catch (UnsupportedEncodingException e) {
	 
		return false;
	}
	}
}
