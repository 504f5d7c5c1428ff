/*
 * Android service that owns the HTTP server thread on RemoteShareActivity.port and a receiver that
 * opens RemoteShareActivity on a custom broadcast. onCreate builds the thread without starting it,
 * onStartCommand starts it if it is not running, and onDestroy stops the server and unregisters
 * the receiver.
 */
package com.nortator.filemanager.remoteshare;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.nortator.filemanager.TVFileApplication;

/**
 * 远程安装的内置Http服务
 */
public class HttpWebService extends Service {

	public static final String logTag="remoteinstall";

	private HttpServerThread serverThread = null;

	private StartAppReceiver receiver;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		serverThread = new HttpServerThread(RemoteShareActivity.port,logTag);
		receiver = new StartAppReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nortator.filemanager.startapp");
		registerReceiver(receiver,filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Start commands arriving while the thread is alive do nothing, so repeated startService
		// calls from the activity do not start a second server.
		if (serverThread != null && !serverThread.isAlive()) {
			// A thread that has ended, e.g. when its port could not be bound, cannot start again.
			if (serverThread.getState() == Thread.State.TERMINATED) {
				serverThread = new HttpServerThread(RemoteShareActivity.port,logTag);
			}
			// setDaemon has to come before start, or Thread throws IllegalThreadStateException.
			serverThread.setDaemon(true);
			serverThread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		serverThread.stopServer();
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	class StartAppReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent!=null&&intent.getAction().equals("com.nortator.filemanager.startapp")) {
				Intent start = new Intent(context, RemoteShareActivity.class);
				// NEW_TASK is required because the activity is launched from a receiver's context
				// rather than from an activity.
				start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				TVFileApplication.context.startActivity(start);
			}
		}
	}

}
