/*
 * Answers the file-list request with the JSON of FileManagerUtil.listUploadedFiles(). The dirName
 * parameter is only logged and does not change which files are listed.
 */
package com.nortator.filemanager.remoteshare;

import com.nortator.filemanager.util.AppLog;

import org.apache.http.HttpRequest;

/**
 * 
 *请求文件列表类
 */
public class FileListRequest {

	//请求
	public HttpRequest request;
	
	/**
	 * http请求参数
	 * @param request
	 */
	public FileListRequest(HttpRequest request){
		this.request=request;
	}
	
	/**
	 * 建造文件列表json数据
	 * @return
	 */
	public String buildFileListJson(){
		
		AppLog.log("remoteinstall", "get dirName"+RequestDispatcher.params.get("dirName"));
		return FileListJsonBuilder.toJson(FileManagerUtil.listUploadedFiles());
		
	}
	
	
}
