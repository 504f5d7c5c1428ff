/*
 * Wraps FileManagerUtil.removeFileRecord for one file in a Runnable, so the record removal can run
 * on another thread.
 */
package com.nortator.filemanager.remoteshare;

import java.io.File;

/**
 * 
 *删除文件记录功能线程类
 */
final class FileDeleteTask implements Runnable {

	final File file;
	
	FileDeleteTask(File file){
		this.file=file;
	}
	
	@Override
	public void run() {
		FileManagerUtil.removeFileRecord(file);
	}

	
	
}
