package com.nortator.filemanager.util;

import android.os.Environment;

import com.nortator.filemanager.activityhelper.FileEntry;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Storage state and file entries of the file browser.
 */
public class FileUtils {
	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static String getStorageState() {
		return Environment.getExternalStorageState();
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(getStorageState());
	}

	public static boolean isStorageReady() {
		return isSdCardMounted();
	}

	// Hidden (dot) files are not shown.
	public static boolean isDisplayable(String path) {
		return !new File(path).isHidden();
	}

	public static boolean isAccessible(String path) {
		return new File(path).canRead();
	}

	/**
	 * A folder's subFileCount counts the children the filter accepts, hidden ones only when
	 * showHidden is set.
	 */
	public static FileEntry createFileEntry(File f, FilenameFilter filter,
			boolean showHidden) {
		FileEntry entry = new FileEntry();
		entry.name = f.getName();
		entry.path = f.getAbsolutePath();
		entry.filePath = entry.path;
		entry.isDir = f.isDirectory();
		entry.size = f.length();
		entry.modifiedTime = f.lastModified();
		if (entry.isDir) {
			File[] children = f.listFiles(filter);
			if (children != null) {
				for (File child : children) {
					if (showHidden || !child.isHidden()) {
						entry.subFileCount++;
					}
				}
			}
		}
		return entry;
	}

	public static String formatFileSize(long size) {
		return FileManagerUtils.formatFileSize(size);
	}
}
