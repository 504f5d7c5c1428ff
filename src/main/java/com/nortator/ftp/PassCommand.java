/*
 * Answers PASS with 230 whatever the password, after logging the command; the command line itself
 * is never read.
 */
package com.nortator.ftp;

import android.util.Log;

public class PassCommand extends FtpCommand implements Runnable {
	public void run() {
		logger.log(Log.DEBUG, "PASS executing");
		// any password logs in
		session.writeString("230 Logged in\r\n");
	}

	public PassCommand(FtpSession session, String input) {
		super(session, PassCommand.class.toString());
	}
}
