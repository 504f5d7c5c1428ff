/*
 * Handles QUIT by sending a 221 reply and then closing the session socket; writing first lets the
 * client receive the reply.
 */
package com.nortator.ftp;

import android.util.Log;

public class QuitCommand extends FtpCommand implements Runnable {
    public static final String TEMPLATE_MARKER = "TEMPLATE!!";

	public void run() {
		logger.log(Log.DEBUG, "QUITting");
    	session.writeString("221 Goodbye\r\n");
    	session.closeSocket();
    }

	public QuitCommand(FtpSession session, String currentCommand) {
		super(session, QuitCommand.class.toString());
	}

}
