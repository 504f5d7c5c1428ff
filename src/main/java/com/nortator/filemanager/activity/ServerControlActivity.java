/*
 * onResume registers a receiver for Wi-Fi state, network state and FTP service state broadcasts
 * and refreshes the views at once; onPause unregisters it, so broadcasts reach the screen only
 * while it is in front. updateUi rereads all state on each call: network type, SSID, whether the
 * service runs and the local address.
 */
package com.nortator.filemanager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.filemanager.R;
import com.nortator.filemanager.service.FTPServerService;
import com.nortator.filemanager.util.FileManagerUtils;
import com.nortator.ftp.MyLog;

/**
 * FTP server control screen: shows the Wi-Fi state and, while the server runs, its address; one
 * button starts and stops the server.
 */
public class ServerControlActivity extends Activity {

	Context context;
	MyLog myLog = new MyLog(ServerControlActivity.class.getSimpleName());

	private ServerControlHandler handler;
	private WifiStatusReceiver wifiReceiver;
	private ImageView wifiStateImage;
	private TextView wifiStateText;
	private TextView ipText;
	private TextView startStopText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_control_activity);
		context = this;
		handler = new ServerControlHandler(this);
		wifiReceiver = new WifiStatusReceiver(this);
		wifiStateImage = (ImageView) findViewById(R.id.wifi_state_image);
		wifiStateText = (TextView) findViewById(R.id.wifi_state);
		ipText = (TextView) findViewById(R.id.ip_address);
		startStopText = (TextView) findViewById(R.id.start_stop_button_text);
		findViewById(R.id.start_stop_button).setOnClickListener(new FtpToggleClickListener(this));
		wifiStateText.setOnClickListener(new WifiSettingsClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(FTPServerService.ACTION_STATE_CHANGED);
		// broadcasts are handled on the screen's handler
		registerReceiver(wifiReceiver, filter, null, handler);
		updateUi();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(wifiReceiver);
	}

	/**
	 * This text stays until the next updateUi, which replaces it with start or stop.
	 */
	void onServerStarting() {
		startStopText.setText(R.string.notif_server_starting);
	}

	void updateUi() {
		// Only an active network of type TYPE_WIFI counts; any other type shows no_wifi.
		boolean wifi = FileManagerUtils.getNetworkType(this) == ConnectivityManager.TYPE_WIFI;
		wifiStateImage.setImageResource(wifi ? R.drawable.wifi_state4 : R.drawable.wifi_state0);
		wifiStateText.setText(wifi ? getString(R.string.wifi_state, FileManagerUtils.getWifiSsid(this))
				: getString(R.string.no_wifi));
		boolean running = FTPServerService.isRunning();
		String ip = FileManagerUtils.getLocalIpAddress();
		if (running && ip != null) {
			ipText.setText("ftp://" + ip + ":" + FTPServerService.PORT + "/");
			ipText.setVisibility(View.VISIBLE);
		} else {
			ipText.setVisibility(View.GONE);
		}
		startStopText.setText(running ? R.string.stop_server : R.string.start_server);
	}
}
