/*
 * Receives the load, playback and reward callbacks for one reward video ad and forwards them to
 * AdsListener under the ads type the caller supplied. A successful load stores the ad and
 * registers this object for its interaction events, and showAds then plays it. Load errors go to
 * the log rather than a toast. A playback failure is reported through adsError with code -1 and
 * the text "reward_video". Only the verification flag from onRewardVerify is passed on; the amount
 * and name appear only in a toast.
 */
package com.syverel.ads.listeners;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.syverel.ads.TTAds;
import com.syverel.ads.TToast;

public class RewardVideoAdListener extends AdsListener
    implements
        TTAdNative.RewardVideoAdListener,
        TTRewardVideoAd.RewardAdInteractionListener {

    private TTRewardVideoAd ads;

    public RewardVideoAdListener(Activity activity, TTAds.AdsType adsType) {
        // The type is passed straight through, so the base class sees whatever type the
        // RewardVideo wrapper was given.
        super(activity, adsType);
    }

    @Override
    protected void showAds() {
        this.ads.showRewardVideoAd(this.activity);
    }

    @Override
    public void onError(int code, String message) {
        Log.d("RewardVideo_error", code + ": " + message);
        this.adsError(code, message);
    }

    @Override
    public void onRewardVideoCached() {
        Log.d("tt_ads", "onRewardVideoCached");

    }

    /**
     * The ad comes only from onRewardVideoAdLoad; this overload is left empty.
     */
    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        this.ads = ad;
        this.ads.setRewardAdInteractionListener(this);
        this.adsLoaded();
    }

    @Override
    public void onAdShow() {
        TToast.show(this.activity, "rewardVideoAd show");
        this.adsShow();
    }

    @Override
    public void onAdVideoBarClick() {
        TToast.show(this.activity, "rewardVideoAd bar click");
    }

    @Override
    public void onAdClose() {
        TToast.show(this.activity, "rewardVideoAd close");
        this.adsClose();
    }

    @Override
    public void onVideoComplete() {
        TToast.show(this.activity, "rewardVideoAd complete");
        this.adsComplete(true);
    }

    @Override
    public void onVideoError() {
        TToast.show(this.activity, "rewardVideoAd error");
        this.adsError(-1, "reward_video");
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
        TToast.show(this.activity, "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
        this.adsRewardVerfiy(rewardVerify);
    }

    @Override
    public void onSkippedVideo() {

    }
}
