/*
 * Receives the SDK's load and playback callbacks for one full-screen video ad and forwards them to
 * the AdsListener base. A successful load stores the ad and registers this object for its playback
 * events, so showAds can play it. Most callbacks also pop a toast. Finishing the video reports
 * adsComplete(true) and skipping reports adsComplete(false); both are separate from the adsClose
 * call made on dismissal.
 */
package com.syverel.ads.listeners;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.syverel.ads.TTAds;
import com.syverel.ads.TToast;

public class FullScreenVideoAdListener extends AdsListener
    implements
        TTAdNative.FullScreenVideoAdListener,
        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    private TTFullScreenVideoAd ads;

    public FullScreenVideoAdListener(Activity activity) {
        super(activity, TTAds.AdsType.FullScreenVideo);
    }

    @Override
    protected void showAds() {
        // Depends on onFullScreenVideoAdLoad having stored the ad first.
        this.ads.showFullScreenVideoAd(this.activity);
    }

    @Override
    public void onError(int code, String message) {
        TToast.show(this.activity, message);
        this.adsError(code, message);
    }

    @Override
    public void onFullScreenVideoCached() {
        TToast.show(this.activity, "FullVideoAd video cached");
    }

    /**
     * This overload ignores the ad; the ad is only taken from onFullScreenVideoAdLoad.
     */
    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        TToast.show(this.activity, "FullVideoAd loaded");
        this.ads = ad;
        // Registering here routes onAdShow, onAdClose, onVideoComplete and onSkippedVideo to this
        // object.
        this.ads.setFullScreenVideoAdInteractionListener(this);
        this.adsLoaded();
    }

    // 广告显示时回调
    @Override
    public void onAdShow() {
        TToast.show(this.activity, "FullVideoAd show");
        this.adsShow();
    }

    @Override
    public void onAdVideoBarClick() {
        TToast.show(this.activity, "FullVideoAd bar click");
    }

    // 关闭广告时回调
    @Override
    public void onAdClose() {
        TToast.show(this.activity, "FullVideoAd close");
        this.adsClose();
    }

    // 广告播放完成时回调
    @Override
    public void onVideoComplete() {
        TToast.show(this.activity, "FullVideoAd complete");
        this.adsComplete(true);

    }

    @Override
    public void onSkippedVideo() {
        TToast.show(this.activity, "FullVideoAd skipped");
        this.adsComplete(false);
    }

}
