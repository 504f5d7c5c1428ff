/*
 * Replies to the FTP SYST command with a fixed 215 UNIX type line, whatever the device, and leaves
 * the session state unchanged.
 */
package com.nortator.ftp;

import android.util.Log;

public class SystCommand extends FtpCommand implements Runnable{
	public static final String SYSTEM_TYPE = "215 UNIX Type: L8\r\n";
	public void run() {
		logger.log(Log.DEBUG, "SYST executing");

		// linux type sysstem... always.
    	session.writeString(SystCommand.SYSTEM_TYPE);

		logger.log(Log.DEBUG, "SYST finished");
	}

	public SystCommand(FtpSession session, String currentCommand) {
		super(session, SystCommand.class.toString());
	}

}
