// Stands in for the ad network SDK (com.bytedance.sdk.openadsdk): a loaded interstitial. Showing it
// plays its events in the order a viewer sees them.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTInteractionAd {

    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInteractionAd(Activity activity) {
        listener.onAdShow();
        listener.onAdDismiss();
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }
}
