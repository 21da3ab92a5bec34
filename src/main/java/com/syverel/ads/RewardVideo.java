/*
 * Wraps one reward video ad slot. config builds a request that carries the reward name, amount and
 * user id, and load passes it to the shared TTAds loader with a RewardVideoAdListener. show and
 * isLoaded defer to that listener. The ads type given to the constructor is handed to the listener
 * unchanged.
 */
package com.syverel.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.syverel.ads.listeners.RewardVideoAdListener;

public class RewardVideo {

    private AdSlot adSlot;
    private Activity activity;
    private RewardVideoAdListener listener;

    public RewardVideo(Activity activity, TTAds.AdsType adsType) {
        this.activity = activity;
        this.listener = new RewardVideoAdListener(activity, adsType);
    }

    public void show() {
        this.listener.show();
    }

    public boolean isLoaded() {
        return this.listener.isLoaded();
    }

    /**
     * 配置广告位
     * @param codeId Ads ID
     * @param rewardName 奖励名称
     * @param rewardAmount 奖励数量
     * @param userId 用户 ID
     * @param width 广告位宽度
     * @param height 广告位高度
     * @param orientation 展示方向
     */
    public void config(String codeId, String rewardName, int rewardAmount, String userId, int width, int height, int orientation) {
        // The media extra is always the fixed string "media_extra", not a value from the caller.
        // The reward amount is sent as given, with no range check.
        this.adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .setRewardName(rewardName)
                .setRewardAmount(rewardAmount)
                .setUserID(userId)
                .setMediaExtra("media_extra")
                .setOrientation(orientation)
                .build();
    }

    /**
     * 加载广告
     * 广告加载的状态通过 Listen 传递给客户端
     */
    public void load() {
        // Skipped when config has not built a slot yet, so nothing is loaded and no callback
        // follows.
        if ( adSlot != null) {
            TTAds.ads().loadRewardVideoAd(this.adSlot, this.listener);
        }
    }
}
