/*
 * Turns a directory path into a JSON array of its segments for web navigation, such as
 * [{"dirName":"mnt"},{"dirName":"sdcard"}]. The path is the dirName entry of RequestDispatcher's
 * static params, so that map must be filled before buildNavigateJson runs. Without that entry it
 * uses an upload folder on external storage, or the app files directory when external storage is
 * unmounted or removed.
 */
package com.nortator.filemanager.remoteshare;

import android.os.Environment;

import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.util.AppLog;

import java.io.File;

import org.apache.http.HttpRequest;

/**
 * 获取根目录信息
 */
public class DirectoryNavigateRequest {
	// 请求
	public HttpRequest request;

	public DirectoryNavigateRequest(HttpRequest request) {
		this.request = request;
	}

	public String buildNavigateJson() {
		String initPath = "";
		// 当前SD卡是否存在
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED) ||
				Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
			// 默认取内存卡路径
			initPath = TVFileApplication.context.getFilesDir().getAbsolutePath();
		} else {
			File rootFile = new File(Environment.getExternalStorageDirectory(), "duolefilemgr/upload");
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
			initPath = rootFile.getAbsolutePath();
		}
		AppLog.log("remoteinstall", "file path:" + initPath);
		String navigatePath = RequestDispatcher.params.get("dirName");
		String navigatePathTree = initPath;
		if (navigatePath != null) {
			navigatePathTree = navigatePath;
		}

		String[] navigateArr = navigatePathTree.split("/");

		StringBuffer sb = new StringBuffer();
		sb.append("[");
		// Starts at 1 because splitting "/mnt/sdcard" on "/" gives ["", "mnt", "sdcard"], and the
		// first piece is empty.
		for (int i = 1; i < navigateArr.length; i++) {
			sb.append("{\"dirName\":\"").append(navigateArr[i] + "\"}").append(",");
		}
		sb.append("]");

		// 去掉最后一个条目后的逗号
		return sb.length() > 2 ? sb.substring(0, sb.length() - 2) + sb.substring(sb.length() - 1) : sb.toString();
	}

}
