/*
 * Callbacks the host game supplies through BDGameMatchSDK.setGameProvider; BridgeModule forwards
 * the web page's prop, video-ad, user-info and wealth-count requests to them when a provider is
 * set.
 */
package com.bytedance.gamemvp;

public interface IGameProvider {

    boolean callVideoAd(int id, int type, int count);

    boolean dedutGameProp(int id, int type, int count);

    float getScore();

    String getUserInfo();

    /**
     * Must return JSON object text, or mvp.getWealthCount cannot parse it.
     */
    String getWealthCount();

    boolean isShowBallViewInStartMatchPic();

    void jump2StartMatchPic(String gameId);

    void onMatchEnd();

    void onMatchStart();

    boolean takeGameProp(int id, int type, int count);

    boolean watchVideoTakeGameProp(int id, int type, int count);
}
