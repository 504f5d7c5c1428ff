/*
 * Tracks whether the device has a network connection and calls a listener on each change between
 * connected and disconnected. Each broadcast first reads the active network state, then lets the
 * broadcast's no-connectivity extra override it, so one broadcast can fire two callbacks, e.g.
 * onConnected and then onDisconnected.
 */
package com.nortator.filemanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Starts false, so the first broadcast that finds a connected network fires onConnected.
     */
    private boolean connected = false;
    private ConnectivityManager connectivityManager;
    private ConnectivityListener listener;

    public interface ConnectivityListener {
        void onConnected();
        void onDisconnected();
    }

    /**
     * Fires a callback only when the state flips; a repeat of the same state is silent.
     */
    private void updateConnectionState() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            if (!connected) {
                connected = true;
                if (listener != null) {
                    listener.onConnected();
                }
            }
        } else {
            if (connected) {
                connected = false;
                if (listener != null) {
                    listener.onDisconnected();
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        updateConnectionState();
        // The "noConnectivity" extra is checked after the active-network state. Only an extra that
        // is present and false counts as connected; a missing one keeps the state set just above.
        if (connected && intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            connected = false;
            if (listener != null) {
                listener.onDisconnected();
            }
        } else {
            // With the default true, a broadcast that lacks the extra never switches to connected
            // here.
            if (!connected && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true)) {
                connected = true;
                if (listener != null) {
                    listener.onConnected();
                }
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * May be null; the state still updates, and changes made before a listener is set are not
     * replayed.
     */
    public void setListener(ConnectivityListener listener) {
        this.listener = listener;
    }
}
