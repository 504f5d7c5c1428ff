/*
 * Routes one HTTP request from the embedded server to the matching handler and fills the given
 * HttpResponse. The constructor resets the static params map and calls handleRequest at once, so
 * building the object does all the handling. handleRequest copies query parameters into params,
 * then matches the path against fixed API paths, the index page and whitelisted js, image and css
 * assets under the remoteinstall asset folder. Each branch sets fields such as contentType,
 * statusCode and resourcePath before sendResponse, sendAssetEntity or sendStringEntity reads them.
 */
package com.nortator.filemanager.remoteshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.util.AppLog;
import com.nortator.filemanager.util.FileManagerUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;

/**
 * 
 *请求分发器，分发本地到网页由于操作而生成的请求给相应的节点
 */
public class RequestDispatcher {

	//请求
	public HttpRequest request;
	//响应
	public HttpResponse response;
	//路径
	public String path;//ie:/,/css/index.css,/js/jquery.js,/img/upload-icon.jpg,/img/loading.gif
	//内容
	public String contentType = "text/html";// ie:text/html,text/css,application/javascript,application/javascript,
	//默认索引页
	public String indexPage = "/index.html";
	//上传成功显示的页面
	public String successPage = "/success.html";
	//删除成功后的页面
	public String successDelPage = "/successdel.html";
	//出错显示的页面
	public String notFoundPage = "/404.html";
	//asset中文件夹
	public String assetDir = "remoteinstall";
	//是否加载asset文件，下载文件时为false
	public boolean sendAsset = true;
	//http状态码
	public int statusCode = 200;
	//资源路径
	private String resourcePath;
	//上下文
	public Context context;
	//http上下文
	public HttpContext httpContext;
	//返回内容
	public String responseBody;
	//参数
	public static HashMap<String, String> params;

	/**
	 * 分发器包括
	 * @param context，上下文(必选)
	 * @param request，http请求(可选)
	 * @param response，http响应(可选)
	 * @param httpContext，http上下文(可选)
	 */
	public RequestDispatcher(Context context, HttpRequest request, HttpResponse response, HttpContext httpContext) {

		this.context = context;
		this.request = request;
		this.response = response;
		this.httpContext = httpContext;
		// Replaces the static map that helper classes such as DirectoryNavigateRequest read, so
		// they see only this request's parameters. This must happen before handleRequest runs.
		params = new HashMap<String, String>();
		handleRequest();
	}

	/**
	 * 按列表中的参数名取出查询参数值存入params
	 * @param uri
	 * @param paramList
	 */
	private void putQueryParamsFromList(Uri uri, List<String> paramList) {

		if (uri == null || paramList == null || paramList.size() == 0) {
			return;
		}

		String key = "";
		for (int i = 0; i < paramList.size(); i++) {
			key = paramList.get(i);
			String value = uri.getQueryParameter(key);
			params.put(key, value);// 关键字和值
		}

	}

	/**
	 * 按数组中的参数名取出查询参数值存入params
	 * @param uri
	 * @param paramList
	 */
	private void putQueryParamsFromArray(Uri uri, Object[] paramList) {

		if (uri == null || paramList == null || paramList.length == 0) {
			return;
		}

		String key = "";
		for (int i = 0; i < paramList.length; i++) {
			// The keys come from getQueryParameterNames().toArray(), so each element is a String.
			key = (String) paramList[i];
			// For a name that appears several times, getQueryParameter returns only the first
			// value.
			String value = uri.getQueryParameter(key);
			params.put(key, value);// 关键字和值
		}

	}

	/**
	 * 获得css文件数组
	 * @return css文件数组
	 */
	public ArrayList<String> getCssFiles() {
		ArrayList<String> fileArr = new ArrayList<String>();
		fileArr.add("/css/index.css");
        fileArr.add("/css/pagination.css");
		return fileArr;
	}

	/**
	 * 获得图片文件数组
	 * @return 图片文件数组
	 */
	public ArrayList<String> getImageFiles() {
		ArrayList<String> fileArr = new ArrayList<String>();
		fileArr.add("/img/close.png");
		fileArr.add("/img/loading.gif");
		fileArr.add("/img/upload-icon.jpg");
		fileArr.add("/img/favicon.ico");
		fileArr.add("/img/used-pic.png");
		fileArr.add("/img/useless-pic.png");
		return fileArr;

	}

	/**
	 * 获得js文件数组
	 * @return js文件数组
	 */
	public ArrayList<String> getJsFiles() {
		ArrayList<String> fileArr = new ArrayList<String>();
		fileArr.add("/js/index.js");
		fileArr.add("/js/jquery.form.js");
		fileArr.add("/js/jquery.js");
        fileArr.add("/js/jquery.pagination.js");
		return fileArr;
	}
	
	/**
	 * 解析http请求中的参数
	 * @param query
	 * @return
	 */
	public HashMap<String, String> parseQuery(String query){
		
		HashMap<String, String> m=new HashMap<String, String>();
		// Splits on "&" and then "=". For example, "a=1&b&c=" gives {a=1}: "b" has no "=", and
		// String.split drops the empty value of "c=", leaving one piece. "a=1=2" keeps only 1.
		String[] array=query.split("&");
		
		for(int i=0;i<array.length;i++){		
			String[] parsedArr=array[i].split("=");
			if(parsedArr.length>1){
				String name=parsedArr[0];
				String value="";
				if(parsedArr[1]!=null){
					value=parsedArr[1];
				}
				m.put(name, value);
				value="";
			}
		}
		
		return m;
	}
	
	/**
	 * http请求后，组装数据到响应中，发送到网页端
	 */
	public void sendResponse(){
		// Sets headers and status first, then attaches the asset body. resourcePath must already
		// point to the asset, and when sendAsset is false no body is added.
		response.setHeader("Content-Type", contentType);
		response.setStatusCode(statusCode);

		sendAssetEntity();
	}
	
	/**
	 * http请求后，组装asset资源文件数据到响应中，发送到网页端显示
	 */
	public void sendAssetEntity(){
		
		if (sendAsset) {
			try {
			
				InputStream is = context.getResources().getAssets().open(resourcePath);
				// The stream's available() count is used as the content length. If opening the
				// asset fails, the error is only printed and the response has no entity.
				response.setEntity(new InputStreamEntity(is, is.available()));
				
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
		
	}
	
	/**
	 * http请求后，组装字符串数据到响应中，发送到网页端，显示文本数据
	 */
	public void sendStringEntity() {
		response.setHeader("Content-Type", contentType);
		response.setStatusCode(statusCode);
		try {
			response.setEntity(new StringEntity(responseBody, "UTF-8"));
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 匹配http请求路径，发送本地rawfile文件或资源图片到网页端显示
	 */
	public boolean handleRequest() {

		//分发处理请求
		String url = request.getRequestLine().getUri();
		// Only the path part is matched; the query string is read separately below.
		Uri uri = Uri.parse(url);
		path = uri.getPath();
		
		AppLog.log("remoteinstall", "url:"+uri.toString());
		
		//获得请求参数
		if(uri.getQuery()!=null){

			//获得参数名
			int version = Build.VERSION.SDK_INT;
			// On API levels FROYO and GINGERBREAD_MR1 this step is skipped, so params stays empty
			// and the handlers see no query parameters.
			if (version != Build.VERSION_CODES.FROYO && version != Build.VERSION_CODES.GINGERBREAD_MR1) {
				putQueryParamsFromArray( uri, uri.getQueryParameterNames().toArray());
			}
			
		}
		
		// Fixed API paths are checked first and answer with JSON strings built by helper classes.
		if ("/fileHelp/navigate".equals(path)) {
			AppLog.log("remoteinstall", "request path:/fileHelp/navigate");
			responseBody = new DirectoryNavigateRequest(request).buildNavigateJson();
			AppLog.log("remoteinstall", "/nortatorHelp/navigate result:" + responseBody);
			contentType = "application/json";
			sendStringEntity();
		}else if("/fileHelp/sdInfo".equals(path)){
			AppLog.log("remoteinstall", "request path:/fileHelp/sdInfo");
			responseBody = new SdInfoHandler(request).buildSdInfoJson();
			AppLog.log("remoteinstall", "/nortatorHelp/sdInfo result:" + responseBody);
			contentType = "application/json";
			sendStringEntity();
		}else if ("/fileHelp/fileList".equals(path)) {
			AppLog.log("remoteinstall", "request path:/fileHelp/fileList");
			responseBody = new FileListRequest(request).buildFileListJson();
			AppLog.log("remoteinstall", "/nortatorHelp/fileList result:" + responseBody);
			contentType = "application/json";
			sendStringEntity();
		} else if ("/fileHelp/upload".equals(path)) {
			AppLog.log("remoteinstall", "request path:/fileHelp/upload");
			UploadHandler uploadHandler = new UploadHandler(context,request, response);
			boolean uploaded = uploadHandler.handleUpload();
			contentType = "text/html";
			statusCode = 200;
			AppLog.log("remoteinstall", "uploadfile flag:" + uploaded);
			// After a successful upload the success page is served and two broadcasts are sent,
			// one of them with FileManagerUtils.REMOTE_SHARE_REFRESH_ACTION. A failed upload
			// serves the index page again.
			if (uploaded) {
				resourcePath = assetDir + successPage;
				sendResponse();
				//更新应用列表，发送广播给主界面进行刷新
				TVFileApplication.context.sendBroadcast(new Intent(FileManagerUtils.REMOTE_SHARE_REFRESH_ACTION));
				TVFileApplication.context.sendBroadcast(new Intent("com.nortator.filemanager.startapp"));
				
			} else {
				resourcePath = assetDir + indexPage;
				sendResponse();
			}
		} else if ("/fileHelp/deleteFile".equals(path)) {
			DeleteRequestHandler deleteHandler = new DeleteRequestHandler(context,request, response);
			boolean deleted = deleteHandler.deleteRequestedFile();
			contentType = "text/html";
			statusCode = 200;
			// Only the body is attached in this branch. contentType and statusCode are assigned,
			// but sendAssetEntity writes no headers.
			if (deleted) {
				resourcePath = assetDir + successDelPage;
				sendAssetEntity();
				//更新应用列表，发送广播给主界面进行刷新
				TVFileApplication.context.sendBroadcast(new Intent(FileManagerUtils.REMOTE_SHARE_REFRESH_ACTION));
			} else {
				resourcePath = assetDir + indexPage;
				sendAssetEntity();
			}
		} else if ("/fileHelp/download".equals(path)) {
			// sendAsset is cleared before the download handler runs, so asset sending stays off
			// while the handler writes the file into the response.
			sendAsset = false;
			DownloadRequestHandler downloadHandler = new DownloadRequestHandler(request, response);
			boolean downloaded = downloadHandler.handleDownload();
			if (!downloaded) {
				// On failure asset sending is turned back on so the 404 page can be attached.
				sendAsset = true;
				statusCode = 404;
				resourcePath = assetDir + notFoundPage;
				contentType = "text/html";
				sendResponse();
			} else {
				statusCode = 200;
				resourcePath = assetDir + indexPage;
				// With sendAsset still false this call adds nothing, and the download body stays
				// in place.
				sendAssetEntity();
			}

		} else if ("/".equals(path) || "/index.html".equals(path)) {// web request.
			contentType = "text/html";
			resourcePath = assetDir + indexPage;
			sendResponse();
		} else if (path.indexOf("js") != -1) {// 匹配到js

			// Reached for any path containing "js" that matched nothing earlier. Only exact
			// matches in the whitelist are served from remoteinstall, and a miss leaves the
			// response without a body. Because this test comes first, "/img/jsx.png" lands here
			// and finds no file.
			ArrayList<String> fileArr = getJsFiles();
			int len = fileArr.size();
			for (int i = 0; i < len; i++) {
				if (fileArr.get(i).equals(path)) {// 有匹配的文件
					resourcePath = assetDir + path;
					contentType = "application/javascript";
					sendResponse();
					break;
				}
			}

		} else if (path.indexOf("img") != -1) {// 匹配到image

			ArrayList<String> fileArr = getImageFiles();
			int len = fileArr.size();
			for (int i = 0; i < len; i++) {
				if (fileArr.get(i).equals(path)) {// 有匹配的文件
					resourcePath = assetDir + path;
					// Listed images default to image/png; the icon and the gif get their own types
					// below.
					contentType = "image/png";
					if ("/img/favicon.ico".equals(path)) {
						contentType = "image/x-ico";
					}
					//如果是gif图片
					 if ("/img/loading.gif".equals(path)) {
						contentType = "image/gif";
					}
					sendResponse();
					// 查找到一个匹配的文件即跳出循环
					break;
				}
			}

		} else  if (path.indexOf("css") != -1) {// 匹配到CSS

			// Uses the same exact-match rule as for js and images, with text/css.
			ArrayList<String> fileArr = getCssFiles();
			int fileSize=fileArr.size();
			for (int i = 0; i < fileSize; i++) {
				if (fileArr.get(i).equals(path)) {// 有匹配的文件
					resourcePath = assetDir + path;
					contentType = "text/css";
				    sendResponse();
				    break;
				}
			}
		}

		// Returns true whether or not any branch matched.
		return true;
	}


}
