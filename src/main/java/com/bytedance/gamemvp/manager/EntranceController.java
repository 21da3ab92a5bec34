/*
 * Turns taps on entrance widgets (scrolling marquee, top marquee, sign-up slot, rule button) into
 * page loads in the game view. Most handlers first report a gmatch_entrance_click event built from
 * MatchData's game id and name plus the user group. They then pick a URL from the entrance
 * ActivityInfo, the rank URL or the GameConfig rule URL, depending on match state and remaining
 * match time. Every load goes through GameManager.loadUrl or loadUrlWithParams, which append the
 * user status and drop the request while no game view is set. The class keeps no state of its own
 * besides its lazily built singleton.
 */
package com.bytedance.gamemvp.manager;

import android.text.TextUtils;

import com.bytedance.gamemvp.model.ActivityInfo;
import com.bytedance.gamemvp.model.config.GameConfig;
import com.bytedance.gamemvp.util.EventUtils;
import com.bytedance.gamemvp.util.MvpLogger;
import com.bytedance.gamemvp.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EntranceController {

    private static volatile EntranceController instance;
    private final String TAG = getClass().getSimpleName();

    private EntranceController() {

    }

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static EntranceController getInstance() {
        if (instance == null) {
            synchronized (EntranceController.class) {
                if (instance == null) {
                    instance = new EntranceController();
                }
            }
        }
        return instance;
    }

    private void loadUrl(String url) {
        GameManager.getInstance().loadUrl(url);
    }

    private void loadUrlWithParams(String url, String params) {
        GameManager.getInstance().loadUrlWithParams(url, params);
    }

    /**
     * Re-read from MatchData on every call, so a handler that calls it several times sees whatever
     * ActivityInfo is current at each call.
     */
    private ActivityInfo getEntranceInfo() {
        return GameManager.getInstance().getMatchData().getEntranceInfo();
    }

    private boolean isInMatch() {
        return GameManager.getInstance().getMatchData().isInMatchState();
    }

    //比赛剩余时间大于0时取规则地址，否则取入口地址
    private void loadRuleUrl() {
        // Stays empty when the chosen source is null, and loadUrl is still called with the empty
        // string.
        String url = "";
        if (GameManager.getInstance().hasMatchTime()) {
            GameConfig gameConfig = GameManager.getInstance().getEntranceInfoValue();
            if (gameConfig != null) {
                url = gameConfig.ballConfig.gameRuleUrl;
            }
        } else if (getEntranceInfo() != null) {
            url = getEntranceInfo().getEntranceUrl();
        }
        loadUrl(url);
    }

    //跑马灯点击事件
    public void onMarqueeClick() {
        MvpLogger.debug(TAG, "onClickMarqueeView");
        try {
            JSONObject json = new JSONObject();
            json.put("game_id", GameManager.getInstance().getMatchData().getGameId());
            json.put("game_name", GameManager.getInstance().getMatchData().getGameName());
            json.put("user_group", UserUtil.getUserGroup());
            // Unlike the other handlers, this event is reported even when no entrance info exists,
            // with the position fixed to "scroll".
            json.put("entrance_position", "scroll");
            EventUtils.reportEvent("gmatch_entrance_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (getEntranceInfo() != null) {
            loadUrl(getEntranceInfo().getEntranceUrl());
        }
    }

    //顶部跑马灯点击事件，按比赛状态跳转相应页面
    public void onTopMarqueeClick() {
        MvpLogger.debug(TAG, "onClickTopMarqueeView status:" + MatchStateManager.getInstance().getState());
        String entranceUrl;
        if (getEntranceInfo() != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("game_id", GameManager.getInstance().getMatchData().getGameId());
                json.put("game_name", GameManager.getInstance().getMatchData().getGameName());
                json.put("user_group", UserUtil.getUserGroup());
                // A null status counts as "common", since "reward".equals(null) is false.
                String position = "reward".equals(getEntranceInfo().status) ? "reward" : "common";
                json.put("entrance_position", position);
                EventUtils.reportEvent("gmatch_entrance_click", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only states 5, MATCHING_STATE (3) and 1 load a page; any other state returns after the
        // event has been reported.
        switch (MatchStateManager.getInstance().getState()) {
            case 5:  //比赛中
                MvpLogger.debug(TAG, "onClickTopMarqueeView case: BEFORE_SIGN_UP_STATE");
                entranceUrl = GameManager.getInstance().getMatchData().getRankUrl();
                //先取rankUrl，为空则取入口地址
                if (!TextUtils.isEmpty(entranceUrl) || getEntranceInfo() == null) {
                    MvpLogger.debug(TAG, "onClickTopMarqueeView BEFORE_SIGN_UP_STATE  loadUrl rankUrl:" + entranceUrl);
                } else {
                    entranceUrl = getEntranceInfo().getEntranceUrl();
                    MvpLogger.debug(TAG, "onClickTopMarqueeView BEFORE_SIGN_UP_STATE  loadUrl activityUrl:" + entranceUrl);
                }
                loadUrl(entranceUrl);
                return;
            case MatchStateManager.MATCHING_STATE: //匹配中
                MvpLogger.debug(TAG, "onClickTopMarqueeView case: MATCHING_STATE");
                // Without entrance info, nothing is loaded in the matching state.
                if (getEntranceInfo() != null) {
                    loadUrl(getEntranceInfo().getEntranceUrl());
                    return;
                }
                return;
            case 1: //未报名
                loadRuleUrl();
                return;
            default:
        }
    }

    //报名通道位置点击事件
    public void onAutoSignUpClick() {
        MvpLogger.debug(TAG, "onClickTopMarqueeView case: BEFORE_SIGN_UP_STATE");
        if (getEntranceInfo() != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("game_id", GameManager.getInstance().getMatchData().getGameId());
                json.put("game_name", GameManager.getInstance().getMatchData().getGameName());
                json.put("user_group", UserUtil.getUserGroup());
                String position = "reward".equals(getEntranceInfo().status) ? "reward" : "common";
                json.put("entrance_position", position);
                EventUtils.reportEvent("gmatch_entrance_click", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // In match, "&auto_sign_up=1" goes before the user status, so the view gets
        // "&auto_sign_up=1&user_status=5" when MatchData reports state 5; otherwise only the user
        // status is passed.
        if (getEntranceInfo() != null) {
            if (isInMatch()) {
                loadUrlWithParams(getEntranceInfo().getEntranceUrl(), "&auto_sign_up=1");
            } else {
                loadUrl(getEntranceInfo().getEntranceUrl());
            }
        }
    }


    //规则点击事件
    public void onRuleClick() {
        loadRuleUrl();
    }
}
