package com.syverel.ads;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.syverel.ads.listeners.AdsCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The app's ads: one ad object per type, loaded through the ad SDK's TTAdNative. Events reach the
 * AdsCallback given to initAds.
 */
public class TTAds {

    public enum AdsType {
        RewardVideo,
        RewardVideo2,
        Interaction,
        FullScreenVideo
    }

    // The two reward video slots: loading now / loaded and not yet played.
    public static boolean isLoadingNowOfAd = false;
    public static boolean isLoadingNowOfAd2 = false;
    public static boolean isRewardedVideoReady = false;
    public static boolean isRewardedVideoReady2 = false;

    private static Activity activity;
    private static AdsCallback callback;
    private static TTAdNative adNative;
    private static HashMap<AdsType, Object> adsMap = new HashMap<>();

    /**
     * Starts the ad SDK. Must run before initAds.
     */
    public static void config(Application application, String appName, String appId, boolean isDebug) {
        TTAdSdk.init(application, new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .debug(isDebug)
                .build());
    }

    public static void initAds(Activity context, AdsCallback adsCallback) {
        activity = context;
        callback = adsCallback;
        adNative = TTAdSdk.getAdManager().createAdNative(context);
    }

    public static TTAdNative ads() {
        return adNative;
    }

    public static AdsCallback callback() {
        return callback;
    }

    public static void createAds(AdsType type) {
        switch (type) {
            case Interaction:
                adsMap.put(type, new Interaction(activity));
                break;
            case FullScreenVideo:
                adsMap.put(type, new FullScreenVideo(activity));
                break;
            default:
                adsMap.put(type, new RewardVideo(activity, type));
                break;
        }
    }

    /**
     * Hands the JSON that TTSDKHelper builds to the ad's config. Every slot takes the screen size.
     */
    public static void configAds(AdsType type, String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        String codeId = data.optString("codeId");
        int orientation = data.optInt("orientation");
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Object ad = adsMap.get(type);
        if (ad instanceof RewardVideo) {
            ((RewardVideo) ad).config(codeId, data.optString("name"), data.optInt("count"),
                    data.optString("userId"), metrics.widthPixels, metrics.heightPixels, orientation);
        } else if (ad instanceof Interaction) {
            ((Interaction) ad).config(codeId, metrics.widthPixels, metrics.heightPixels);
        } else if (ad instanceof FullScreenVideo) {
            ((FullScreenVideo) ad).config(codeId, metrics.widthPixels, metrics.heightPixels, orientation);
        }
    }

    public static void loadAds(AdsType type) {
        Object ad = adsMap.get(type);
        if (ad instanceof RewardVideo) {
            ((RewardVideo) ad).load();
        } else if (ad instanceof Interaction) {
            ((Interaction) ad).load();
        } else if (ad instanceof FullScreenVideo) {
            ((FullScreenVideo) ad).load();
        }
    }

    /**
     * Shows the ad only when it is loaded (its listener checks).
     */
    public static void showAds(AdsType type) {
        Object ad = adsMap.get(type);
        if (ad instanceof RewardVideo) {
            ((RewardVideo) ad).show();
        } else if (ad instanceof Interaction) {
            ((Interaction) ad).show();
        } else if (ad instanceof FullScreenVideo) {
            ((FullScreenVideo) ad).show();
        }
    }

    /**
     * 0 loads the first reward video slot, 1 the second. May be called off the main thread: the
     * SDK answers on the main thread.
     */
    public static void loadVideoAdsWithNum(int num) {
        if (num == 0) {
            isLoadingNowOfAd = true;
            loadAds(AdsType.RewardVideo);
        } else {
            isLoadingNowOfAd2 = true;
            loadAds(AdsType.RewardVideo2);
        }
    }

    /**
     * Plays a ready reward video, the first slot before the second, and clears the flag it used.
     */
    public static void playVideoAds() {
        if (isRewardedVideoReady) {
            isRewardedVideoReady = false;
            showAds(AdsType.RewardVideo);
        } else if (isRewardedVideoReady2) {
            isRewardedVideoReady2 = false;
            showAds(AdsType.RewardVideo2);
        }
    }
}
