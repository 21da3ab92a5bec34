/*
 * Wraps one full-screen video ad slot for an activity. config builds the slot request, load hands
 * it to the shared TTAds loader together with a FullScreenVideoAdListener, and show and isLoaded
 * defer to that listener, which holds the loaded ad. config must run before load.
 */
package com.syverel.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.syverel.ads.listeners.FullScreenVideoAdListener;

public class FullScreenVideo {

    private AdSlot adSlot;
    private Activity activity;
    private FullScreenVideoAdListener listener;

    public FullScreenVideo(Activity activity) {
        this.activity = activity;
        // The listener is created once here, so every load call reports to the same listener
        // object.
        this.listener = new FullScreenVideoAdListener(activity);
    }

    public void show() {
        this.listener.show();
    }

    public boolean isLoaded() {
        return this.listener.isLoaded();
    }

    /**
     * 配置广告位
     * @param id 广告位 ID
     * @param width 广告位宽度
     * @param height 广告位高度
     * @param orientation 展示方向
     */
    public void config(String id, int width, int height, int orientation) {
        this.adSlot = new AdSlot.Builder()
                .setCodeId(id)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .setOrientation(orientation)
                .build();
    }

    /**
     * 加载广告
     * 广告加载的状态通过 Listen 传递给客户端
     */
    public void load() {
        // If config has not run, the slot is null and the request is skipped; no error reaches the
        // listener.
        if ( this.adSlot != null) {
            TTAds.ads().loadFullScreenVideoAd(this.adSlot, this.listener);
        }
    }
}
