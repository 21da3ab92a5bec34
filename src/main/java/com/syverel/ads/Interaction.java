/*
 * Wraps one interaction ad slot for an activity. config builds the slot request, load passes it to
 * the shared TTAds loader with an InteractionAdListener, and show and isLoaded read from that
 * listener. load does nothing until config has built a slot.
 */
package com.syverel.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.syverel.ads.listeners.InteractionAdListener;

public class Interaction {

    private AdSlot adSlot;
    private Activity activity;
    private InteractionAdListener listener;

    public Interaction(Activity activity) {
        this.activity = activity;
        this.listener = new InteractionAdListener(activity);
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
     */
    public void config(String id, int width, int height) {
        // Unlike the full-screen and reward slots, this request sets no orientation.
        this.adSlot = new AdSlot.Builder()
                .setCodeId(id)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();
    }

    /**
     * 加载广告
     * 广告加载的状态通过 Listen 传递给客户端
     */
    public void load() {
        // A null slot means config was never called, and the request is skipped.
        if ( this.adSlot != null) {
            TTAds.ads().loadInteractionAd(this.adSlot, this.listener);
        }
    }
}
