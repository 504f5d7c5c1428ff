/*
 * Orders FileEntry objects newest first by modifiedTime, through a raw Comparator that casts both
 * arguments.
 */
package com.nortator.filemanager.remoteshare;

import java.util.Comparator;

/**
 * 
 *依据时间比较文件
 */
final class FileTimeComparator implements Comparator{

	@Override
	public int compare(Object first, Object second) {
		return compareByTime((FileEntry)first, (FileEntry) second);
	}
	
	/**
	 * 按修改时间降序排列：f1比f2晚则排在前面，相等则返回0，早则排在后面
	 * @param f1
	 * @param f2
	 * @return
	 */
	public int compareByTime(FileEntry f1,FileEntry f2){
		// Times 200 and 100 give -1, so the entry with time 200 comes first.
		return f1.getModifiedTime()<f2.getModifiedTime() ? 1 : f1.getModifiedTime() == f2.getModifiedTime() ? 0 : -1;
	}
	
}
