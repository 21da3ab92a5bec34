/*
 * Receives the load and display callbacks for one interaction ad and forwards them to AdsListener.
 * The load callback stores the ad and registers this object for its display events, and showAds
 * then shows it. Errors are toasted with their code and message.
 */
package com.syverel.ads.listeners;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.syverel.ads.TTAds;
import com.syverel.ads.TToast;

public class InteractionAdListener extends AdsListener
    implements
        TTAdNative.InteractionAdListener,
        TTInteractionAd.AdInteractionListener {

    private TTInteractionAd ads;

    public InteractionAdListener(Activity activity) {
        super(activity, TTAds.AdsType.Interaction);
    }

    @Override
    protected void showAds() {
        this.ads.showInteractionAd(this.activity);
    }

    @Override
    public void onError(int code, String message) {
        TToast.show(this.activity, "code: " + code + "  message: " + message);
        this.adsError(code, message);
    }

    @Override
    public void onInteractionAdLoad(TTInteractionAd ad) {
        this.ads = ad;
        this.ads.setAdInteractionListener(this);
        this.adsLoaded();
    }

    // 广告被点击时回调
    @Override
    public void onAdClicked() {
        TToast.show(this.activity, "\u5e7f\u544a\u88ab\u70b9\u51fb");
    }

    // 广告被展示时回调
    @Override
    public void onAdShow() {
        // The loaded flag is cleared as soon as the ad is displayed, so a shown ad no longer
        // counts as loaded.
        this.isLoaded = false;
        TToast.show(this.activity, "\u5e7f\u544a\u88ab\u5c55\u793a");
        this.adsShow();
    }

    // 广告消失时回调
    @Override
    public void onAdDismiss() {
        TToast.show(this.activity, "\u5e7f\u544a\u6d88\u5931");
        // This ad type has no separate completion or skip event, so dismissal reports completion
        // as true and then the close, in that order.
        this.adsComplete(true);
        this.adsClose();
    }
}
