package com.nortator.ftp;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the listing commands: sends a directory listing over the data connection.
 */
public abstract class ListingCommand extends FtpCommand {

	public ListingCommand(FtpSession session, String logTag) {
		super(session, logTag);
	}

	/** The argument of a command line, "" when it has none. */
	protected String getParameter(String input) {
		int space = input.indexOf(' ');
		return space < 0 ? "" : input.substring(space + 1).trim();
	}

	/**
	 * Lists the directory that param names (the working directory when it names none; ls options
	 * such as "-la" are skipped): names only when shortListing, else "ls -l" lines.
	 */
	protected void process(String param, boolean shortListing) {
		if (param.startsWith("-")) {
			param = getParameter(param);
		}
		File root = FileSystemSettings.getRootDir();
		File dir = session.getWorkingDir();
		if (param.length() > 0) {
			dir = param.startsWith("/") ? new File(root, param) : new File(dir, param);
		}
		File[] files = dir.listFiles();
		try {
			// nothing outside the root is listed
			if (!(dir.getCanonicalPath() + "/").startsWith(root.getCanonicalPath() + "/")) {
				files = null;
			}
		} catch (IOException e) {
			files = null;
		}
		if (files == null) {
			session.writeString("550 No such directory\r\n");
			return;
		}
		StringBuilder listing = new StringBuilder();
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd HH:mm", Locale.US);
		for (File file : files) {
			if (!shortListing) {
				listing.append(String.format(Locale.US, "%s 1 ftp ftp %13d %s ",
						file.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--", file.length(),
						dateFormat.format(new Date(file.lastModified()))));
			}
			listing.append(file.getName()).append("\r\n");
		}
		session.writeString("150 Opening data connection for file list\r\n");
		try {
			Socket data = session.acceptData();
			if (data == null) {
				session.writeString("425 Use PASV first\r\n");
				return;
			}
			OutputStream out = data.getOutputStream();
			out.write(listing.toString().getBytes("UTF-8"));
			data.close();
			session.writeString("226 Transfer complete\r\n");
		} catch (IOException e) {
			logger.log(Log.INFO, "Listing transfer failed");
			session.writeString("426 Transfer aborted\r\n");
		}
	}
}
