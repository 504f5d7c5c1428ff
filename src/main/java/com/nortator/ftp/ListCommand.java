/*
 * Handles LIST by taking the parameter from the raw command line and passing it to the inherited
 * listing process.
 */
package com.nortator.ftp;

public class ListCommand extends ListingCommand implements Runnable {
	protected String input;
	
    public void run() {
    	this.process(this.getParameter(this.input), false);
    }

	public ListCommand(FtpSession session, String input) {
		super(session, ListCommand.class.toString());
		this.input = input;
	}
}
