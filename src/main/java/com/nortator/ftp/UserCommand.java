package com.nortator.ftp;

import android.util.Log;

public class UserCommand extends FtpCommand implements Runnable {
	public void run() {
		logger.log(Log.DEBUG, "USER executing");
		// there are no accounts: any user name is taken
		session.writeString("331 Send password\r\n");
	}

	public UserCommand(FtpSession session, String input) {
		super(session, UserCommand.class.toString());
	}
}
