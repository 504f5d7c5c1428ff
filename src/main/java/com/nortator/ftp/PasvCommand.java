/*
 * Answers PASV by having the session open a fresh passive listener and replying 227 with its
 * address and port, or 425 when the listener cannot be opened.
 */
package com.nortator.ftp;

import android.util.Log;

import java.io.IOException;

public class PasvCommand extends FtpCommand implements Runnable {
	public void run() {
		logger.log(Log.DEBUG, "PASV executing");
		try {
			int port = session.openDataListener();
			String address = session.getLocalAddress().getHostAddress().replace('.', ',');
			// The port goes as two bytes, high then low: port 50000 gives 195,80, since 195*256+80
			// = 50000.
			session.writeString("227 Entering Passive Mode (" + address + "," + (port >> 8) + ","
					+ (port & 0xff) + ")\r\n");
		} catch (IOException e) {
			logger.log(Log.ERROR, "PASV listener failed");
			session.writeString("425 Can't open data connection\r\n");
		}
	}

	public PasvCommand(FtpSession session, String input) {
		super(session, PasvCommand.class.toString());
	}
}
