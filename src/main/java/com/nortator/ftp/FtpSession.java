package com.nortator.ftp;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

/**
 * One client connection: reads command lines and runs the command class of each verb.
 */
public class FtpSession extends Thread {
	private final MyLog logger = new MyLog(FtpSession.class.toString());
	private final Socket socket;
	private OutputStream out;
	private File workingDir = FileSystemSettings.getRootDir();
	// passive data listener opened by PASV, used by the next transfer
	private ServerSocket dataListener;

	public FtpSession(Socket socket) {
		this.socket = socket;
	}

	public void run() {
		try {
			out = socket.getOutputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			writeString("220 FTP server ready\r\n");
			String line;
			while ((line = in.readLine()) != null) {
				dispatch(line);
			}
		} catch (IOException e) {
			// the socket was closed by QUIT or by the service
		} finally {
			closeSocket();
		}
	}

	private void dispatch(String line) {
		logger.log(Log.DEBUG, "Command: " + line);
		String verb = line.trim().split(" ")[0].toUpperCase(Locale.US);
		switch (verb) {
		case "USER": new UserCommand(this, line).run(); break;
		case "PASS": new PassCommand(this, line).run(); break;
		case "SYST": new SystCommand(this, line).run(); break;
		case "PWD": new PwdCommand(this, line).run(); break;
		case "TYPE": new TypeCommand(this, line).run(); break;
		case "PASV": new PasvCommand(this, line).run(); break;
		case "LIST": new ListCommand(this, line).run(); break;
		case "QUIT": new QuitCommand(this, line).run(); break;
		default: writeString("502 Command not implemented\r\n");
		}
	}

	public void writeString(String str) {
		try {
			out.write(str.getBytes("UTF-8"));
			out.flush();
		} catch (IOException e) {
			logger.log(Log.INFO, "Write failed, closing");
			closeSocket();
		}
	}

	public void closeSocket() {
		try {
			socket.close();
			if (dataListener != null) {
				dataListener.close();
			}
		} catch (IOException e) {
			logger.log(Log.INFO, "Close failed");
		}
	}

	public File getWorkingDir() {
		return workingDir;
	}

	InetAddress getLocalAddress() {
		return socket.getLocalAddress();
	}

	/** Opens a new passive data listener on the control connection's address and returns its port. */
	int openDataListener() throws IOException {
		if (dataListener != null) {
			dataListener.close();
		}
		dataListener = new ServerSocket(0, 1, socket.getLocalAddress());
		return dataListener.getLocalPort();
	}

	/** Accepts the data connection of one transfer; null when no PASV came before. */
	Socket acceptData() throws IOException {
		if (dataListener == null) {
			return null;
		}
		try {
			return dataListener.accept();
		} finally {
			dataListener.close();
			dataListener = null;
		}
	}
}
