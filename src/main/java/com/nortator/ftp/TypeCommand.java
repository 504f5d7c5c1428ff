package com.nortator.ftp;

import android.util.Log;

public class TypeCommand extends FtpCommand implements Runnable {
	public void run() {
		logger.log(Log.DEBUG, "TYPE executing");
		// listings are sent as they are, whatever the type
		session.writeString("200 Type set\r\n");
	}

	public TypeCommand(FtpSession session, String input) {
		super(session, TypeCommand.class.toString());
	}
}
