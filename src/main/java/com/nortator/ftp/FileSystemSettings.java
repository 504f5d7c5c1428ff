package com.nortator.ftp;

import java.io.File;

/**
 * The FTP root directory and the last status message, set by the server control screen.
 */
public class FileSystemSettings {
	private static File rootDir;
	private static String message;

	public static File getRootDir() {
		return rootDir;
	}

	public static void setRootDir(File dir) {
		rootDir = dir;
	}

	public static void setMessage(String msg) {
		message = msg;
	}
}
