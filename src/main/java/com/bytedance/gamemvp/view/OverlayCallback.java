package com.bytedance.gamemvp.view;

import com.bytedance.gamemvp.manager.GameManager;

/**
 * Notifications to an overlay: a visibility refresh, a state change, and a message tagged with its
 * channel name.
 */
public interface OverlayCallback {
    void updateVisibility();

    void onStateChanged(GameManager.ViewListener viewListener);

    void onMessage(String message, String channelName);
}
