package com.nortator.ftp;

import android.os.Environment;

/**
 * Paths of the FTP server.
 */
public class PathConfig {
	// the external storage root, served as "/"
	public static String rootPath = Environment.getExternalStorageDirectory().getPath();
}
