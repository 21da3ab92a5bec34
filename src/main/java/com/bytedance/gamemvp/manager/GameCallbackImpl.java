/*
 * Turns game events into manager updates. Picture changes go to PicStateManager, and each is
 * followed by MatchUiManager.dispatchState so the UI redraws. onGameStartClick and onStartGame
 * store match mode in the match data, and onFinishGame reads it to decide whether to upload the
 * score and report a game-over event. Prize events are reported only in match mode while
 * GameManager.hasMatchTime() is true. Analytics payloads carry game, activity and match ids.
 */
package com.bytedance.gamemvp.manager;

import android.util.Log;

import com.bytedance.gamemvp.util.EventUtils;
import com.bytedance.gamemvp.util.MvpLogger;
import com.bytedance.gamemvp.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCallbackImpl implements GameCallback {

    @Override
    public void onGo2MatchInfoPic() {
        // The start picture is reset and the game state refreshed from the provider before
        // dispatchState, so the redraw sees both changes.
        PicStateManager.getInstance().resetStartPic();
        GameStateManager.getInstance().updateByProvider();
        MatchUiManager.getInstance().dispatchState();
    }

    @Override
    public void onGo2OtherPic() {
        PicStateManager.getInstance().resetOtherPic();
        MatchUiManager.getInstance().dispatchState();
    }

    @Override
    public void onMatchBackClick() {
        MvpLogger.debug("GameCallbackImpl", "onMatchBackClick");
        // Restarts the game through GameStateManager, then reports the return click with the
        // current ids.
        GameStateManager.getInstance().startGame();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_id", GameManager.getInstance().getMatchData().getGameId());
            jsonObject.put("game_name", GameManager.getInstance().getMatchData().getGameName());
            jsonObject.put("act_id", String.valueOf(GameManager.getInstance().getMatchData().getActId()));
            jsonObject.put("match_id", GameManager.getInstance().getMatchData().getMatchId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventUtils.reportEvent("gmatch_game_return_click", jsonObject);
    }

    @Override
    public void onGameStartClick(boolean isMatch, boolean isAdWatched) {
        // Match mode is stored for every click, not only for matches, so a non-match start clears
        // the flag that onFinishGame checks.
        GameManager.getInstance().getMatchData().setMatchMode(isMatch);
        MvpLogger.debug("GameCallbackImpl", "onGameStartClick isMatch:" + isMatch + " isAdWatched:" + isAdWatched);
        if (isMatch) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("game_id", GameManager.getInstance().getMatchData().getGameId());
                jsonObject.put("game_name", GameManager.getInstance().getMatchData().getGameName());
                jsonObject.put("act_id", String.valueOf(GameManager.getInstance().getMatchData().getActId()));
                jsonObject.put("match_id", GameManager.getInstance().getMatchData().getMatchId());
                // entry_type records whether the player entered through an ad ("ad") or directly
                // ("direct").
                jsonObject.put("entry_type", isAdWatched ? "ad" : "direct");
                jsonObject.put("user_group", UserUtil.getUserGroup());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventUtils.reportEvent("gmatch_game_beginning_click", jsonObject);
        }
    }

    @Override
    public void onStartGame(boolean isMatch) {
        // Sets match mode again at the actual start, then updates the in-match UI before switching
        // to the in-game picture and redrawing.
        GameManager.getInstance().getMatchData().setMatchMode(isMatch);
        MatchUiManager.getInstance().updateInMatch();

        PicStateManager.getInstance().showInGamePic();
        MatchUiManager.getInstance().dispatchState();
    }

    @Override
    public void onGo2MatchClick() {
        GameStateManager.getInstance().startMatch();
    }

    @Override
    public void onFinishGame(float score) {
        // Only match-mode games upload, with score type 2. The upload is asynchronous, so the
        // picture switch below does not wait for it.
        if (GameManager.getInstance().getMatchData().isMatchMode()) {
            GameBusinessProxy.uploadGameScore(score, 2);
        }
        PicStateManager.getInstance().showOtherPic();
        MatchUiManager.getInstance().dispatchState();

        if( GameManager.getInstance().getMatchData().isMatchMode() ){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("game_id", GameManager.getInstance().getMatchData().getGameId());
                jsonObject.put("game_name", GameManager.getInstance().getMatchData().getGameName());
                jsonObject.put("act_id", String.valueOf(GameManager.getInstance().getMatchData().getActId()));
                jsonObject.put("match_id", GameManager.getInstance().getMatchData().getMatchId());
                jsonObject.put("user_group", UserUtil.getUserGroup());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventUtils.reportEvent("gmatch_game_over", jsonObject);
        }
    }

    @Override
    public void onCancelGame() {
        // Cancelling uploads nothing and reports no event; it only returns to the start picture.
        PicStateManager.getInstance().showStartPic();
        MatchUiManager.getInstance().dispatchState();
    }

    /**
     * adExists is passed as the flag for sendWebEvent. If a put fails, the partial object is
     * still sent.
     */
    @Override
    public void onCallVideoAd(int videoId, int videoType, int videoCount, boolean adExists) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", videoId);
            jsonObject.put("type", videoType);
            jsonObject.put("count", videoCount);
        } catch (JSONException e) {
            MvpLogger.error("GameCallbackImpl", Log.getStackTraceString(e));
        }
        // The JSON is handed to the web layer under this event name.
        String jsEvent = "mvp.onVideoAdFinish";
        MatchUiManager.getInstance().sendWebEvent(jsEvent, jsonObject,adExists);
    }

    @Override
    public void onVideoPlayClick(int videoType) {
        MvpLogger.debug("GameCallbackImpl", "onVideoPlayClick");

        // Only video type 1 counts. Its prize event is reported with gain_type "ad", while
        // onOrdinaryPrizeClick reports the same event name with "direct".
        if( videoType == 1 ) {
            if (GameManager.getInstance().getMatchData().isMatchMode()) {
                if (GameManager.getInstance().hasMatchTime()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("game_id", GameManager.getInstance().getMatchData().getGameId());
                        jsonObject.put("game_name", GameManager.getInstance().getMatchData().getGameName());
                        jsonObject.put("act_id", String.valueOf(GameManager.getInstance().getMatchData().getActId()));
                        jsonObject.put("match_id", GameManager.getInstance().getMatchData().getMatchId());
                        jsonObject.put("gain_type", "ad");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventUtils.reportEvent("gmatch_game_over_prize_gain", jsonObject);
                }
            }
        }
    }

    /**
     * Only logs; no state changes and no events.
     */
    @Override
    public void onVideoClose(int videoType) {
        MvpLogger.debug("GameCallbackImpl", "onVideoClose");
    }

    /**
     * Only logs; reward handling for finished videos happens elsewhere.
     */
    @Override
    public void onWatchVideoFinish(int videoType) {
        MvpLogger.debug("GameCallbackImpl", "onWatchVideoFinish");
    }

    @Override
    public void onOrdinaryPrizeClick() {
        MvpLogger.debug("GameCallbackImpl", "onOrdinaryPrizeClick");
        // The prize gain is reported only in match mode while match time remains.
        if (GameManager.getInstance().getMatchData().isMatchMode()) {
            if (GameManager.getInstance().hasMatchTime()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("game_id", GameManager.getInstance().getMatchData().getGameId());
                    jsonObject.put("game_name", GameManager.getInstance().getMatchData().getGameName());
                    jsonObject.put("act_id", String.valueOf(GameManager.getInstance().getMatchData().getActId()));
                    jsonObject.put("match_id", GameManager.getInstance().getMatchData().getMatchId());
                    jsonObject.put("gain_type", "direct");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventUtils.reportEvent("gmatch_game_over_prize_gain", jsonObject);
            }
        }
    }

}
