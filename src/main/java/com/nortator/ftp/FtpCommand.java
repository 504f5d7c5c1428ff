package com.nortator.ftp;

/**
 * Base of the FTP commands: each runs one command line of its session.
 */
public abstract class FtpCommand implements Runnable {
	protected FtpSession session;
	protected MyLog logger;

	public FtpCommand(FtpSession session, String logTag) {
		this.session = session;
		this.logger = new MyLog(logTag);
	}
}
