package com.bytedance.gamemvp.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state that NetworkChangeReceiver keeps. Online until the first connectivity
 * broadcast, which Android delivers as soon as the receiver is registered.
 */
public class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    private volatile boolean connected = true;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    void update(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
    }

    public boolean isConnected() {
        return connected;
    }
}
