package com.syverel.ads.listeners;

import android.app.Activity;

import com.syverel.ads.TTAds;

/**
 * Holds the loaded state of one ad and passes its events, with its type, to the AdsCallback that
 * TTAds.initAds received.
 */
public abstract class AdsListener {

    protected Activity activity;
    protected boolean isLoaded = false;
    protected TTAds.AdsType type;

    public AdsListener(Activity activity, TTAds.AdsType type) {
        this.activity = activity;
        this.type = type;
    }

    /**
     * Shows the ad only when one is loaded. A loaded ad plays once, so it is used up here and a
     * new load is needed before the next show.
     */
    public void show() {
        if (this.isLoaded) {
            this.isLoaded = false;
            this.showAds();
        }
    }

    public boolean isLoaded() {
        return this.isLoaded;
    }

    protected abstract void showAds();

    protected void adsError(int code, String message) {
        TTAds.callback().onError(this.type, code, message);
    }

    protected void adsLoaded() {
        this.isLoaded = true;
        TTAds.callback().onLoaded(this.type);
    }

    protected void adsShow() {
        TTAds.callback().onShow(this.type);
    }

    protected void adsClose() {
        TTAds.callback().onClose(this.type);
    }

    protected void adsComplete(boolean complete) {
        TTAds.callback().onComplete(this.type, complete);
    }

    protected void adsRewardVerfiy(boolean verify) {
        TTAds.callback().onRewardVerify(verify);
    }
}
