// Stands in for the ad network SDK (com.bytedance.sdk.openadsdk): loads ads with no network. A load
// answers on the main thread with an ad built from the slot, or onError for a slot without a code id
// (or an SDK started without an app id).
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.function.BiConsumer;

public class TTAdNative {

    public static final int ERROR_NO_APP_ID = 40000;
    public static final int ERROR_NO_CODE_ID = 40001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TTAdConfig config;

    TTAdNative(TTAdConfig config) {
        this.config = config;
    }

    private int error(AdSlot slot) {
        if (config.getAppId() == null || config.getAppId().isEmpty()) {
            return ERROR_NO_APP_ID;
        }
        return slot.getCodeId() == null || slot.getCodeId().isEmpty() ? ERROR_NO_CODE_ID : 0;
    }

    private static String message(int error) {
        return error == ERROR_NO_APP_ID ? "sdk started without an app id" : "ad slot has no code id";
    }

    /**
     * Answers a load on the main thread: onError for a bad slot, else loaded.
     */
    private void answer(final AdSlot slot, final BiConsumer<Integer, String> onError, final Runnable loaded) {
        handler.post(() -> {
            int error = error(slot);
            if (error != 0) {
                onError.accept(error, message(error));
            } else {
                loaded.run();
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
        answer(slot, listener::onError, () -> listener.onInteractionAdLoad(new TTInteractionAd()));
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface InteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(TTInteractionAd ad);
    }
}
