/*
 * Drives two timers for the match flow. A DownTimer's ticks show the waiting time and periodically
 * ask whether the match has started. An UpTimer counts the remaining match time and, while in
 * game, uploads the score at the request interval; on finish it reports gmatch_match_over and sets
 * match state 1. GameManager owns one instance and drives it through the setters, startMatchCount,
 * startCountDown and stopCountDown. Both check intervals are floored at 1000 ms.
 */
package com.bytedance.gamemvp.manager;

import android.content.Context;

import com.bytedance.gamemvp.BDGameMatchSDK;
import com.bytedance.gamemvp.R;
import com.bytedance.gamemvp.manager.timer.DownTimer;
import com.bytedance.gamemvp.manager.timer.UpTimer;
import com.bytedance.gamemvp.util.EventUtils;
import com.bytedance.gamemvp.util.MvpLogger;
import com.bytedance.gamemvp.util.TimeFormatUtil;
import com.bytedance.gamemvp.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchTimer {

    private final String TAG = getClass().getSimpleName();
    private final int tickInterval = 1000;
    private MatchUiManager matchController = MatchUiManager.getInstance();
    /**
     * Read once from BDGameMatchSDK in the constructor; onFinish needs it for the match-finish tip
     * string.
     */
    private Context context;
    /**
     * Both intervals are in milliseconds, and their setters keep them at 1000 or more.
     */
    private long matchStartCheckInterval = 1000;
    private long matchRequestInterval = 1000;

    private DownTimer.DownTimerListener countDownListener = new DownTimer.DownTimerListener() {
        @Override
        public void onTick(long waitTime) {
            // 倒计时未结束时的回调
            MvpLogger.debug(TAG, "matchTimeWaitCountDownRunnable");
            // Negative wait times are ignored.
            if (waitTime < 0) {
                return;
            }
            try {
                matchController.showWaitingTime(waitTime);
                // Waits above one second are floored to whole seconds before the interval test:
                // 5300 ms becomes 5000, which triggers a start request with a 5000 ms interval.
                // Values of 1000 ms and below are tested as they are, so 800 misses a 1000 ms
                // interval and 0 always hits.
                long waitTimeRounded = waitTime;
                if (waitTime > tickInterval) {
                    waitTimeRounded = waitTime / 1000 * 1000;
                }
                if (waitTimeRounded % matchStartCheckInterval == 0) {
                    boolean isShowPanel = MatchUiManager.getInstance().isPanelVisible();
                    // The start page counts as shown only while the start picture is up and the
                    // panel is hidden.
                    boolean isShowStartPage = PicStateManager.getInstance().getPicState() == PicStateManager.START_MAIN_INFO_PIC_STATE && !isShowPanel;
                    GameBusinessProxy.requestMatchStart(isShowStartPage);
                    // Sets the shared ClickConfig event name to "Auto" after each timed request.
                    GameManager.getInstance().getClickEvent().eventName = "Auto";
                }
            } catch (ArithmeticException e) {
                e.printStackTrace();
            }
        }
    };

    private UpTimer.UpTimerListener matchFinishListener = new UpTimer.UpTimerListener() {
        @Override
        public void onTick(long remainTime) {
            MvpLogger.debug(TAG, "matchRunnable misMatchGame:" + GameManager.getInstance().getMatchData().isCheckRankFlag());
            // Stores the tick's remaining time into this timer's UpTimer through GameManager
            // before it is read back.
            GameManager.getInstance().setCountDown(remainTime);
            long matchRemainCountDown = getMatchTime();
            if (matchRemainCountDown > 0) {
                MvpLogger.debug(TAG, "matchRunnable matchRemainCountDown > 0");
                try {
                    boolean isShowRankPage = PicStateManager.getInstance().getPicState() == PicStateManager.IN_GAME_PIC_STATE;
                    if (isShowRankPage) {
                        try {
                            //游戏中 && 定时时间 && 需要触发请求排行
                            if (remainTime % matchRequestInterval == 0 && GameManager.getInstance().getMatchData().isCheckRankFlag()) {
                                MvpLogger.debug(TAG, "matchRunnable:isCheckRank && matchRemainCountDown % requestTime");
                                GameBusinessProxy.uploadGameScore(GameManager.getInstance().getGameProvider().getScore(), 1);
                            }
                        } catch (ArithmeticException e) {
                            e.printStackTrace();
                        }
                    }
                    // The remaining time is formatted and shown on every positive tick, whether or
                    // not the in-game picture is up.
                    String nextTime = TimeFormatUtil.formatDuration(getMatchTime());
                    matchController.showMatchStart(nextTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinish() {
            // 比赛结束
            matchController.refreshStartPanel();
            matchController.showTip(context.getString(R.string.match_finish), null);
            boolean shouldShowStartPage = PicStateManager.getInstance().getPicState() == PicStateManager.START_MAIN_INFO_PIC_STATE;
            GameBusinessProxy.requestActivityInfo(shouldShowStartPage);
            JSONObject json = new JSONObject();
            try {
                json.put("game_id", GameManager.getInstance().getMatchData().getGameId());
                json.put("game_name", GameManager.getInstance().getMatchData().getGameName());
                json.put("act_id", String.valueOf(GameManager.getInstance().getMatchData().getActId()));
                json.put("match_id", GameManager.getInstance().getMatchData().getMatchId());
                json.put("user_group", UserUtil.getUserGroup());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reported even if building the JSON failed part way, carrying whatever fields were
            // put.
            EventUtils.reportEvent("gmatch_match_over", json);
            MatchStateManager.getInstance().setState(1);
            MatchUiManager.getInstance().dispatchState();

        }
    };

    private DownTimer countDownTimer = new DownTimer();
    private UpTimer matchTimerHelper = new UpTimer();

    public MatchTimer() {
        context = BDGameMatchSDK.getInstance().getContext();
    }

    public void startMatchCount() {
        matchTimerHelper.start(matchFinishListener, getMatchTime());
    }

    public void setMatchStartCheckInterval(long interval) {
        // Example: 500 becomes 1000, while 3000 stays 3000.
        matchStartCheckInterval = interval < 1000 ? 1000 : interval;
    }

    public void startCountDown() {
        countDownTimer.start(countDownListener);
    }

    public void setRequestInterval(long interval) {
        matchRequestInterval = interval < 1000 ? 1000 : interval;
    }

    public void stopCountDown() {
        countDownTimer.reset();
    }

    /**
     * Sets the countdown's elapsed value, which getWaitTime returns.
     */
    public void setWaitTime(long time) {
        countDownTimer.setElapsed(time);
    }

    public long getMatchTime() {
        return matchTimerHelper.getRemainingTime();
    }

    public void setMatchTime(long time) {
        matchTimerHelper.setRemainingTime(time);
    }

    public long getWaitTime() {
        return countDownTimer.getElapsed();
    }
}
