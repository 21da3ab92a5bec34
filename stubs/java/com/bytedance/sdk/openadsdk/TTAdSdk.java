// Stands in for the ad network SDK (com.bytedance.sdk.openadsdk): its entry, started once by the app.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static TTAdManager manager;

    public static TTAdManager init(Context context, TTAdConfig config) {
        manager = new TTAdManager(config);
        return manager;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
