/*
 * Answers the FTP PWD command with a 257 reply that gives the working directory relative to the
 * configured root, using the root when the session has no directory. If canonicalization fails,
 * the socket is closed.
 */
package com.nortator.ftp;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class PwdCommand extends FtpCommand implements Runnable{
	public void run() {
		logger.log(Log.DEBUG, "PWD executing");
		File cwd;
		try {
			cwd = session.getWorkingDir();
			
			String path = FileSystemSettings.getRootDir().getCanonicalPath();
			if (cwd != null) {
				path = cwd.getCanonicalPath();
			}
			
			String rootdir = FileSystemSettings.getRootDir().getCanonicalPath();
			
			// For example, root /sdcard and directory /sdcard/music give /music; this relies on
			// the canonical path starting with the root.
			String relativePath = path.substring(rootdir.length());
			if (relativePath.length() == 0) {
				// this is our root dir.
				relativePath = "/";
			}
			
	    	session.writeString("257 \"" + relativePath + "\"\r\n");
		} catch (IOException e) {
			logger.log(Log.ERROR, "PWD canonicalize");
			session.closeSocket();
		}


		logger.log(Log.DEBUG, "PWD complete");
	}

	public PwdCommand(FtpSession session, String currentCommand) {
		super(session, PwdCommand.class.toString());
	}

}
