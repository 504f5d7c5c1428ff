/*
 * Opens one listening socket on PORT on the first start, accepts connections on a background
 * thread, and gives each connection its own FtpSession. On destroy it closes the listener and
 * every tracked session. The static listener also serves as the running flag. A state broadcast
 * follows each start attempt, including a failed one, and each destroy.
 */
package com.nortator.filemanager.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.nortator.ftp.FtpSession;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * FTP服务：在PORT端口监听，每个连接一个FtpSession
 */
public class FTPServerService extends Service implements Runnable {

	private static final String TAG = FTPServerService.class.getSimpleName();

	public static final int PORT = 2121;

	// 服务启动或停止后发出，控制界面据此刷新
	public static final String ACTION_STATE_CHANGED = "com.nortator.filemanager.ftp.STATE_CHANGED";

	private static ServerSocket listener;

	private final List<FtpSession> sessions = new ArrayList<FtpSession>();

	public static boolean isRunning() {
		return listener != null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the first start command opens a socket; later ones return without broadcasting.
		if (listener == null) {
			try {
				listener = new ServerSocket(PORT);
				new Thread(this).start();
			} catch (IOException e) {
				Log.e(TAG, "Cannot listen on port " + PORT, e);
				stopSelf();
			}
			sendBroadcast(new Intent(ACTION_STATE_CHANGED));
		}
		// 根目录只在界面里设置，进程重启后不自动恢复
		return START_NOT_STICKY;
	}

	@Override
	public void run() {
		// The local copy keeps the loop on this socket after onDestroy clears the field; closing
		// it makes accept throw, which ends the loop.
		ServerSocket serverSocket = listener;
		try {
			while (true) {
				FtpSession session = new FtpSession(serverSocket.accept());
				// Locked because this thread adds sessions while onDestroy iterates over them.
				synchronized (sessions) {
					sessions.add(session);
				}
				session.start();
			}
		} catch (IOException e) {
			// onDestroy关闭了监听
		}
	}

	@Override
	public void onDestroy() {
		if (listener != null) {
			try {
				listener.close();
			} catch (IOException e) {
				Log.e(TAG, "close", e);
			}
			listener = null;
		}
		synchronized (sessions) {
			for (FtpSession session : sessions) {
				session.closeSocket();
			}
			sessions.clear();
		}
		sendBroadcast(new Intent(ACTION_STATE_CHANGED));
		super.onDestroy();
	}
}
