/*
 * Holds one listed file's fields as strings for the JSON list, plus a numeric modification time.
 * FileListJsonBuilder writes only directory, file name, size and update date, and
 * FileTimeComparator sorts on modifiedTime.
 */
package com.nortator.filemanager.remoteshare;

/**
 * 
 以json方式来制作文件条目
 */
public class FileEntry {

	//目录
	private String directory;
	//文件名
	private String fileName;
	//文件大小
	private String size;
	//更新日期
	private String updateDate;
	//修改时间
	private long modifiedTime;
	
	public String getDirectory() {
		return directory;
	}
	public void setDirectory(String directory) {
		this.directory = directory;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	/**
	 * Stays 0 when never set, so with positive times such entries sort after all others in the
	 * newest-first order.
	 */
	public long getModifiedTime() {
		return modifiedTime;
	}
	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}
	
	
	
	
}
