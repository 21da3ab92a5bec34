package com.bytedance.gamemvp.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by GameManager.init for connectivity changes; stores each change in NetworkMonitor.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkMonitor.getInstance().update(context);
    }
}
