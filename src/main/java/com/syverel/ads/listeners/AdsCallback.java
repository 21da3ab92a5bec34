/*
 * Receives events for each ad type from TTAds; only reward verification arrives without the ad
 * type.
 */
package com.syverel.ads.listeners;

import com.syverel.ads.TTAds;

public interface AdsCallback {

    void onError(TTAds.AdsType type, int code, String message);

    void onLoaded(TTAds.AdsType type);

    void onShow(TTAds.AdsType type);

    void onComplete(TTAds.AdsType type, boolean isVerfiy);

    void onClose(TTAds.AdsType type);

    void onRewardVerify(boolean isVerfiy);
}
