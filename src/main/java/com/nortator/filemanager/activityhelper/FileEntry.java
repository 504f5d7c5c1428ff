package com.nortator.filemanager.activityhelper;

/**
 * One file or folder shown in a browser grid.
 */
public class FileEntry {
	public String name;
	// Absolute path; filePath holds the same value for the picture screen.
	public String path;
	public String filePath;
	public boolean isDir;
	public long size;
	public long modifiedTime;
	// Children of a folder that its listing would show.
	public int subFileCount;

	// Read by the picture screen (Picture* listeners).
	public boolean valid;
	public long recordId;
	public String type;
}
