/*
 * Events the game side reports: picture switches, start, finish and cancel of a game, match entry,
 * and video ad or prize clicks; GameCallbackImpl routes them into the match managers.
 */
package com.bytedance.gamemvp.manager;

public interface GameCallback {

    void onGo2MatchInfoPic();

    void onGo2OtherPic();

    void onMatchBackClick();

    void onGameStartClick(boolean isMatch, boolean isAdWatched);

    void onStartGame(boolean isMatch);

    void onGo2MatchClick();

    void onFinishGame(float score);

    void onCancelGame();

    void onCallVideoAd(int videoId, int videoType, int videoCount, boolean adExists);

    void onVideoPlayClick(int videoType);

    void onVideoClose(int videoType);

    void onWatchVideoFinish(int videoType);

    void onOrdinaryPrizeClick();

}
