package com.bytedance.gamemvp.view;

import com.bytedance.gamemvp.manager.GameManager;

/**
 * Calls to the overlay's web view: close it, set the listener told when it closes, and load a URL
 * with extra query params.
 */
public interface OverlayCallback {
    void closeWebView();

    void setViewListener(GameManager.ViewListener viewListener);

    void loadUrl(String url, String params);
}
