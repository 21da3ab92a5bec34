/*
 * Static helpers that call the match server through GameHttpClient, copy each reply into the
 * GameManager singleton's match data and the MatchStateManager state, then ask MatchUiManager to
 * redraw. requestActivityInfo loads the entrance data. If GameManager has no entrance info value
 * yet, requestConfigure runs next and on success calls requestStatusAndWinners; otherwise status
 * and winners are requested only on refresh. A user status of 3 triggers requestMatchStart, whose
 * reply status picks the next state. Every request reports a monitor event with code 1 when any
 * response arrives and 0 on failure, and a reply counts only when its "msg" field equals
 * "success".
 */
package com.bytedance.gamemvp.manager;

import android.text.TextUtils;

import com.bytedance.gamemvp.IGameProvider;
import com.bytedance.gamemvp.config.UrlConfig;
import com.bytedance.gamemvp.model.ActivityInfo;
import com.bytedance.gamemvp.model.MatchInfo;
import com.bytedance.gamemvp.model.RewardItem;
import com.bytedance.gamemvp.model.ScoreInfo;
import com.bytedance.gamemvp.model.config.GameConfig;
import com.bytedance.gamemvp.net.BoolCallback;
import com.bytedance.gamemvp.net.GameHttpClient;
import com.bytedance.gamemvp.net.ResponseCallback;
import com.bytedance.gamemvp.util.EventUtils;
import com.bytedance.gamemvp.util.MvpLogger;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class GameBusinessProxy {
    /**
     * Activity and match ids are read from the current match data at call time, so a score goes to
     * whatever match is loaded when the game ends. key is sent as score_type; GameCallbackImpl
     * passes 2.
     */
    static void uploadGameScore(final float score, int key) {
        MvpLogger.debug("GameBusinessProxy", "uploadGameScoreData");
        long activityId = GameManager.getInstance().getMatchData().getActId();
        sendScore(score, key, activityId, GameManager.getInstance().getMatchData().getMatchId());
    }

    /**
     * Posts the score. On a "success" reply the server's ScoreInfo can correct the local
     * countdown, and its desc text is shown as a tip together with the game and match ids.
     */
    private static void sendScore(final float score, int scoreType, long activityId, long matchId) {
        GameHttpClient.newInstance().setUrl(UrlConfig.uploadScoreUrl)
                .putFloatParam("score", score)
                .putIntParam("score_type", scoreType)
                .putLongParam("activity_id", activityId)
                .putLongParam("match_id", matchId)
                .post2(new ResponseCallback() {
                    @Override
                    public void onFailure(String msg, GameHttpClient client) {
                        // Nothing is retried or queued, so a failed upload loses that score.
                        reportResult("gmvp_monitor_upload_score", false);
                    }

                    @Override
                    public void onResponse(String url, GameHttpClient client, String response, int code) {
                        // Any delivered response is reported as code 1, even if msg is not
                        // "success" or the body cannot be parsed.
                        reportResult("gmvp_monitor_upload_score", true);
                        try {
                            JSONObject json = new JSONObject(response);
                            String msg = json.optString("msg");
                            if ("success".equals(msg)) {
                                JSONObject data = json.optJSONObject("data");
                                Gson gson = new Gson();
                                final ScoreInfo scoreInfo = gson.fromJson(data.toString(), ScoreInfo.class);
                                // The local countdown is replaced only when the server value
                                // differs from getMatchCountDown(), which keeps the server as the
                                // source of truth without redundant setCountDown calls.
                                if (scoreInfo.countDown != GameManager.getInstance().getMatchCountDown()) {
                                    GameManager.getInstance().setCountDown(scoreInfo.countDown);
                                }
                                // These ids go along with the tip; if a put throws, the object
                                // that has been built so far is still passed to showTip.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("game_id", GameManager.getInstance().getMatchData().getGameId());
                                    jsonObject.put("game_name", GameManager.getInstance().getMatchData().getGameName());
                                    jsonObject.put("act_id", String.valueOf(GameManager.getInstance().getMatchData().getActId()));
                                    jsonObject.put("match_id", GameManager.getInstance().getMatchData().getMatchId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                getGameViewManager().showTip(scoreInfo.desc, jsonObject);
                            } else {
                                MvpLogger.debug("GameBusinessProxy", "suceess failed");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Claims one reward. phone is always sent empty and receiver_id as 0. callback, which may be
     * null, receives true only when the reply parses and msg is "success"; a network failure or
     * any exception while parsing gives false.
     */
    private static void requestGetPrize(long reward_id, int num, long activityId, long matchId, String from, final BoolCallback callback) {
        MvpLogger.debug("GameBusinessProxy", "requestGetPrize");
        GameHttpClient.newInstance().setUrl(UrlConfig.getRewardUrl)
                .putLongParam("activity_id", activityId)
                .putLongParam("reward_id", reward_id)
                .putIntParam("num", num)
                .putLongParam("match_id", matchId)
                .putStringParam("from", from)
                .putStringParam("phone", "")
                .putIntParam("receiver_id", 0)
                .post2(new ResponseCallback() {
                    @Override
                    public void onFailure(String msg, GameHttpClient client) {
                        reportResult("gmvp_monitor_get_reward", false);
                        if(callback!=null) callback.onResult(false);
                    }

                    @Override
                    public void onResponse(String url, GameHttpClient client, String response, int code) {
                        reportResult("gmvp_monitor_get_reward", true);
                        // Starts as false so that a parse exception falls through to
                        // callback.onResult(false) instead of skipping the callback.
                        boolean success =false;
                        try {
                            JSONObject json = new JSONObject(response);
                            String msg = json.optString("msg");
                            success = "success".equals(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(callback!=null) callback.onResult(success);
                    }
                });
    }

    /**
     * Unlike sendScore, the ids are sent as string parameters on a GET. isRefreshAndNeedTip is
     * passed to handleMatchStatus; requestUserStatus calls this with false.
     */
    static void requestMatchStart(final boolean isRefreshAndNeedTip) {
        MvpLogger.debug("GameBusinessProxy", "requestMatchStart");
        long activityId = GameManager.getInstance().getMatchData().getActId();
        long matchId = GameManager.getInstance().getMatchData().getMatchId();
        GameHttpClient.newInstance().setUrl(UrlConfig.matchStartUrl)
                .putStringParam("activity_id", String.valueOf(activityId))
                .putStringParam("match_id", String.valueOf(matchId))
                .get(new ResponseCallback() {
                    @Override
                    public void onFailure(String msg, GameHttpClient client) {
                        reportResult("gmvp_monitor_match_start", false);
                    }

                    @Override
                    public void onResponse(String url, GameHttpClient client, String response, int code) {
                        reportResult("gmvp_monitor_match_start", true);
                        try {
                            JSONObject json = new JSONObject(response);
                            String msg = json.optString("msg");
                            if ("success".equals(msg)) {
                                JSONObject data = json.optJSONObject("data");

                                Gson gson = new Gson();
                                final MatchInfo matchInfo = gson.fromJson(data.toString(), MatchInfo.class);
                                // Ranking URL, countdown and upload interval are stored before
                                // handleMatchStatus, so the state it dispatches sees them.
                                GameManager.getInstance().getMatchData().setRankUrl(matchInfo.rankingUrl);
                                GameManager.getInstance().setCountDown(matchInfo.countDown);
                                GameManager.getInstance().setRequestInterval(matchInfo.uploadInterval);
                                // Called last so that the state it dispatches reads the fields
                                // stored just above.
                                handleMatchStatus(matchInfo.status, isRefreshAndNeedTip);
                            } else {
                                MvpLogger.debug("GameBusinessProxy", "suceess failed");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Maps the server match status onto MatchStateManager. The three checks are independent ifs,
     * so a status matching none of them changes nothing. Only STATUS_MATCH and STATUS_EXPIRED stop
     * the periodic match-start check; STATUS_NO_MATCH leaves it running so a later poll can see
     * the match begin.
     */
    private static void handleMatchStatus(int status, boolean isRefreshAndNeedShowTip) {
        if (status == MatchInfo.STATUS_NO_MATCH) {
            MatchStateManager.getInstance().setState(MatchStateManager.MATCHING_STATE);
            getGameViewManager().dispatchState();
        }
        if (status == MatchInfo.STATUS_MATCH) {
            MatchStateManager.getInstance().setState(5);
            // On a refresh GameManager.refreshMatchState() runs in place of a plain
            // dispatchState(); requestUserStatus passes false, so it takes the dispatch path.
            if (isRefreshAndNeedShowTip) {
                GameManager.getInstance().refreshMatchState();
            } else {
                getGameViewManager().dispatchState();
            }
            // Once the match has begun, further match-start polling is stopped.
            GameManager.getInstance().stopCheckMatchStartRegularly();
        }

        // An expired match sets state 1 and also stops polling before the redraw.
        if (status == MatchInfo.STATUS_EXPIRED) {
            MatchStateManager.getInstance().setState(1);
            GameManager.getInstance().stopCheckMatchStartRegularly();
            getGameViewManager().dispatchState();
        }
    }

    /**
     * Sends the monitor event as {code: 1 or 0, did: server device id}. If a put throws, the
     * object built so far is still reported.
     */
    private static void reportResult(String event, boolean success) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", success ? 1 : 0);
            object.put("did", EventUtils.getServerDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventUtils.reportEvent(event, object);
    }

    /**
     * Does nothing when GameManager has no game provider. Every reward gets its own claim request,
     * and the provider's takeGameProp is called for an item only after its claim succeeds, so an
     * item whose claim fails is not handed to the game.
     */
    private static void grantRewards(List<RewardItem> rewardItems){
        final IGameProvider provider = GameManager.getInstance().getGameProvider();
        if( provider == null ) return;
        // The ids are read once before the loop, so every claim in this batch uses the same
        // activity and match.
        long activityId = GameManager.getInstance().getMatchData().getActId();
        long matchId = GameManager.getInstance().getMatchData().getMatchId();
        for(final RewardItem item : rewardItems){
            requestGetPrize(item.rewardId, item.propsNum, activityId, matchId, item.from ,new BoolCallback() {
                @Override
                public void onResult(boolean succ) {
                    MvpLogger.info( "GameBusinessProxy" , "requestGetPrize succ=" + succ );
                    if( succ ){
                        provider.takeGameProp(item.rewardId, item.type, item.propsNum);
                    }
                }
            });
        }
    }

    /**
     * Fetches the entrance data with no parameters. It stores match id, user status, countdown,
     * activity id and wait time, loads the init web page, shows the match result, grants any
     * attached rewards and then chooses the follow-up requests.
     */
    static void requestActivityInfo(final boolean isRefreshAndNeedTip) {
        GameHttpClient.newInstance().setUrl(UrlConfig.entranceUrl)
                .get(new ResponseCallback() {
                    @Override
                    public void onFailure(String msg, GameHttpClient client) {
                        reportResult("gmvp_monitor_entrance", false);
                    }

                    @Override
                    public void onResponse(String url, GameHttpClient client, String response, int code) {
                        reportResult("gmvp_monitor_entrance", true);
                        try {
                            JSONObject json = new JSONObject(response);
                            String msg = json.optString("msg");
                            if ("success".equals(msg)) {
                                MvpLogger.debug("GameBusinessProxy", "requestActivityInfo success");
                                JSONObject match_info = json.optJSONObject("data");
                                // With no data or an empty activity_url the method returns at
                                // once: nothing is stored and neither configuration nor status is
                                // requested.
                                if (match_info == null || TextUtils.isEmpty(match_info.optString("activity_url"))) {
                                    return;
                                }
                                Gson gson = new Gson();
                                try {
                                    // matchId, userStatus, countdown and activityId are set before
                                    // loadWebView and showMatchResult, so the UI reads the new
                                    // values.
                                    final ActivityInfo activityInfo = gson.fromJson(match_info.toString(), ActivityInfo.class);
                                    GameManager.getInstance().getMatchData().setEntranceInfo(activityInfo);
                                    GameManager.getInstance().getMatchData().setMatchId(activityInfo.matchId);
                                    GameManager.getInstance().getMatchData().setState(activityInfo.userStatus);
                                    GameManager.getInstance().setCountDown(activityInfo.countDown);
                                    GameManager.getInstance().getMatchData().setActId(activityInfo.activityId);
                                    // A negative or zero wait time is stored as 0, for example -5
                                    // becomes 0.
                                    GameManager.getInstance().setWaitTime(activityInfo.waitTime > 0 ? activityInfo.waitTime : 0);
                                    getGameViewManager().loadWebView(UrlConfig.initUrl, "");
                                    getGameViewManager().showMatchResult();
                                    // grantRewards runs only for a non-empty reward list, so an
                                    // empty or missing list sends no claim requests.
                                    if( activityInfo.reward != null && activityInfo.reward.size() > 0 ) {
                                        grantRewards(activityInfo.reward);
                                    }
                                } catch (Exception e) {
                                    // If parsing or storing fails, the state is forced to 1 and
                                    // execution still reaches the follow-up check below.
                                    MatchStateManager.getInstance().setState(1);
                                    e.printStackTrace();
                                }
                                // With no entrance info value in GameManager, configuration is
                                // fetched first, and its success handler requests status and
                                // winners. Otherwise status and winners are requested here, and
                                // only when isRefreshAndNeedTip is true.
                                if (GameManager.getInstance().getEntranceInfoValue() == null) {
                                    requestConfigure();
                                } else if (isRefreshAndNeedTip) {
                                    requestStatusAndWinners();
                                }
                            } else {
                                MvpLogger.debug("GameBusinessProxy", "suceess failed");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * User status 1 or 2 sets state 1, 3 sets state 3 and asks for match start, and 4 sets state
     * 5. The debug info is refreshed on every success response, whatever the status.
     */
    private static void requestUserStatus() {
        GameHttpClient.newInstance().setUrl(UrlConfig.userStatusUrl)
                .putStringParam("activity_id", String.valueOf(GameManager.getInstance().getMatchData().getActId()))
                .get(new ResponseCallback() {
                    @Override
                    public void onFailure(String msg, GameHttpClient client) {
                        reportResult("gmvp_monitor_user_status", false);
                    }

                    @Override
                    public void onResponse(String url, GameHttpClient client, String response, int code) {
                        reportResult("gmvp_monitor_user_status", true);
                        try {
                            JSONObject json = new JSONObject(response);
                            String msg = json.optString("msg");
                            if ("success".equals(msg)) {
                                MvpLogger.debug("GameBusinessProxy", "requestUserStatus success");
                                JSONObject data = json.optJSONObject("data");
                                int status = data.optInt("status");
                                // The raw status is stored before it is mapped.
                                // UserUtil.getUserGroup returns this value as the user_group field
                                // of analytics events.
                                GameManager.getInstance().getMatchData().setState(status);
                                if (status == 1 || status == 2) {
                                    MatchStateManager.getInstance().setState(1);
                                } else if (status == 3) {
                                    MatchStateManager.getInstance().setState(MatchStateManager.MATCHING_STATE);
                                    // false makes handleMatchStatus dispatch state directly
                                    // instead of calling refreshMatchState. A status other than 1
                                    // to 4 leaves the MatchStateManager state as it was.
                                    requestMatchStart(false);
                                } else if (status == 4) {
                                    MatchStateManager.getInstance().setState(5);
                                }

                                MatchUiManager.getInstance().refreshDebugInfo();
                            } else {
                                MvpLogger.debug("GameBusinessProxy", "suceess failed");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Both requests are sent without waiting for each other. They update different match data
     * fields, and their replies may arrive in either order.
     */
    private static void requestStatusAndWinners() {
        requestUserStatus();
        requestActivityWinners();
    }

    /**
     * Loads the game configuration from data.mobile into GameManager and then requests status and
     * winners. A reply that is not "success", or one missing data or mobile, ends quietly with no
     * log and no follow-up requests.
     */
    private static void requestConfigure() {
        MvpLogger.debug("GameBusinessProxy", "requestConfigure");
        GameHttpClient.newInstance().setUrl(UrlConfig.tccUrl)
                .putStringParam("game_id", GameManager.getInstance().getMatchData().getGameId())
                .putLongParam("activity_id", GameManager.getInstance().getMatchData().getActId())
                .get(new ResponseCallback() {
                    @Override
                    public void onFailure(String msg, GameHttpClient client) {
                        reportResult("gmvp_monitor_tcc", false);
                    }

                    @Override
                    public void onResponse(String url, GameHttpClient client, String response, int code) {
                        reportResult("gmvp_monitor_tcc", true);
                        try {
                            JSONObject json = new JSONObject(response);
                            String msg = json.optString("msg");
                            if ("success".equals(msg)) {
                                JSONObject result = json.optJSONObject("data");
                                if (result == null) {
                                    return;
                                }
                                JSONObject info = result.optJSONObject("mobile");
                                if (info == null) {
                                    return;
                                }
                                Gson gson = new Gson();
                                try {
                                    final GameConfig gameConfig = gson.fromJson(info.toString(), GameConfig.class);
                                    // The ranking URL is overwritten only when ballConfig is
                                    // present; otherwise the value stored by requestMatchStart
                                    // stays.
                                    if (gameConfig != null && gameConfig.ballConfig != null) {
                                        GameManager.getInstance().getMatchData().setRankUrl(gameConfig.ballConfig.rankUrl);
                                    }
                                    // setEntranceInfo runs even when gameConfig is null, and
                                    // requestStatusAndWinners follows. A Gson exception skips
                                    // both.
                                    GameManager.getInstance().setEntranceInfo(gameConfig);
                                    requestStatusAndWinners();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Stores the reply's data.content string as the winners text. optString gives "" when content
     * is absent, so a missing field clears the winners text.
     */
    private static void requestActivityWinners() {
        GameHttpClient.newInstance().setUrl(UrlConfig.activityWinnersUrl)
                .putStringParam("activity_id", String.valueOf(GameManager.getInstance().getMatchData().getActId()))
                .get(new ResponseCallback() {
                    @Override
                    public void onFailure(String msg, GameHttpClient client) {
                        reportResult("gmvp_monitor_activity_winners", false);
                    }

                    @Override
                    public void onResponse(String url, GameHttpClient client, String response, int code) {
                        reportResult("gmvp_monitor_activity_winners", true);
                        try {
                            JSONObject json = new JSONObject(response);
                            String msg = json.optString("msg");
                            if ("success".equals(msg)) {
                                JSONObject json_data = json.optJSONObject("data");
                                GameManager.getInstance().getMatchData().setWinners(json_data.optString("content"));
                            } else {
                                MvpLogger.debug("GameBusinessProxy", "suceess failed");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Shorthand for the MatchUiManager singleton, which every handler here uses for redraws, tips
     * and web loading.
     */
    private static MatchUiManager getGameViewManager() {
        return MatchUiManager.getInstance();
    }
}
