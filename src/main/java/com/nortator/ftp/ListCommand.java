package com.nortator.ftp;

public class ListCommand extends ListingCommand implements Runnable {
	protected String path;
	
    public void run() {
    	this.process(this.getParameter(this.path), false);
    }

	public ListCommand(FtpSession session, String path) {
		super(session, ListCommand.class.toString());
		this.path = path;
	}
}
