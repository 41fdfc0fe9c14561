/*
 * Responds to connectivity broadcasts by switching the remote-control client's reconnect on or
 * off. The constructor takes the injected settings and client and builds intentFilter for whoever
 * registers the receiver. When the network is connected and remote control is enabled, it turns
 * reconnecting on and reconnects. When the network is lost it turns reconnecting off, if remote
 * control is enabled, and always shows a long toast.
 */
package com.zalbevo.cubigo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.zalbevo.cubigo.application.CubiGO;

import unnamed.RemoteControlClient;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public NetworkChangeReceiver() {
        CubiGO.getAppComponent().inject(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Wi-Fi state broadcasts pass the filter but fall through here without any effect.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            if (NetworkUtils.isNetworkConnected()) {
                if (settings.remoteControlEnabled) {
                    remoteControlClient.reconnectEnabled = true;
                    remoteControlClient.reconnect();
                }
            } else {
                if (settings.remoteControlEnabled) remoteControlClient.reconnectEnabled = false;
                Toast.makeText(CubiGO.getAppContext(), CubiGO.getAppContext().getString(2131099735), Toast.LENGTH_LONG).show();
            }
        }
    }

    public IntentFilter intentFilter;

    RemoteControlClient remoteControlClient;
    AppSettings settings;
}
