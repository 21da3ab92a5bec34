/*
 * Callbacks through which TTMatchEvent forwards the match SDK's prop, video-ad, navigation and
 * match start/end notifications to the game.
 */
package com.syverel.ttmatch;

public interface IMatchListener {

    void onTakeGameProp(int amount);
    void onWatchVideoTakeGameProp(int amount);
    void onCallVideoAd();

    void onJump2StartMatchCourt();
    void onMatchStart();
    void onMatchEnd();

}
