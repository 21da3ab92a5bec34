/*
 * Central singleton that wires the match SDK together. It holds the app context, game provider,
 * entrance GameConfig, overlay game view, MatchData and a MatchTimer, and it forwards position
 * setters to MatchUiManager. init must run before any state change, since it stores MatchUiManager
 * as matchController and registers the listener that turns MatchStateManager transitions into
 * provider callbacks, game-mode switches, MatchData updates and UI dispatch. Page loads from
 * EntranceController end here and reach the overlay with the user status appended. As an
 * ActivityLifecycleCallbacks it tracks foreground state, and its timer methods start or stop the
 * wait countdown and the match clock.
 */
package com.bytedance.gamemvp.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.bytedance.gamemvp.DefaultUIController;
import com.bytedance.gamemvp.IGameProvider;
import com.bytedance.gamemvp.config.DebugConfig;
import com.bytedance.gamemvp.model.config.GameConfig;
import com.bytedance.gamemvp.net.NetworkChangeReceiver;

import com.bytedance.gamemvp.util.MvpLogger;
import com.bytedance.gamemvp.view.OverlayCallback;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

public class GameManager implements Application.ActivityLifecycleCallbacks {

    private Context appContext; //全局Context
    private IGameProvider gameProvider;
    private DefaultUIController uiController = new DefaultUIController();
    private MatchData matchData = new MatchData();
    /**
     * Stays null until setEntranceInfo is called; EntranceController checks for null before
     * reading its rule URL.
     */
    private GameConfig entranceInfo = null;
    private OverlayCallback gameView;
    private ClickConfig clickEvent = new ClickConfig();
    /**
     * Assigned only in init, so every path that calls dispatchState on it needs init to have run
     * first.
     */
    private MatchUiManager matchController;
    private GameCallback gameCallback = new GameCallbackImpl();
    private boolean initialized;
    private MatchTimer matchTimer = new MatchTimer();

    private GameManager() {
    }

    public static GameManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each transition runs in this order: provider start or end callback, in-match flag, the
     * return to game mode on 5 to 1, then the MatchData update and UI dispatch. Example: 3 to 5
     * calls onMatchStart and setInMatch(true); 5 to 1 calls onMatchEnd and
     * GameStateManager.startGame. The provider must be set before any transition into or out of
     * state 5.
     */
    private void registerStateListener() {
        MatchStateManager.getInstance().addListener(new MatchStateManager.StateListener() {
            @Override
            public void onStateChanged(int newState, int oldState) {
                //触发回调，5：比赛中，1：未报名
                if (newState == 5) {
                    getGameProvider().onMatchStart();
                }
                if (oldState == 5) {
                    getGameProvider().onMatchEnd();
                }

                if (newState == 5) {
                    matchController.setInMatch(true);
                }
                // Only the end-of-match move to state 1 switches back to game mode; leaving 5 for
                // any other state does not.
                if (oldState == 5 &&
                        newState == 1) {
                    GameStateManager.getInstance().startGame();
                }
                getMatchData().advanceState(newState);
                matchController.dispatchState();
            }
        });
    }

    public DefaultUIController getUIController() {
        return this.uiController;
    }

    public void setTopMarqueePosition(float position) {
        MatchUiManager.getInstance().setTopMarqueePosition(position);
    }

    public void setBallPosition(float x, float y) {
        MatchUiManager.getInstance().setBallPosition(x, y);
    }

    public void setMatchId(int matchId) {
        getMatchData().setMatchId(matchId);
    }

    public void onApplySuccess(int matchId, int interval) {
        MvpLogger.debug("GameManager", "applySucess");
        getMatchData().setMatchId(matchId);
        // Intervals under one second are raised to 1000 ms; MatchTimer applies the same floor
        // itself.
        if (interval < 1000) {
            interval = 1000;
        }
        matchTimer.setMatchStartCheckInterval(interval);
        //报名成功通知，进入匹配状态
        MatchStateManager.getInstance().setState(MatchStateManager.MATCHING_STATE);
        // setState sends no notification when the state is already MATCHING_STATE, so this
        // dispatch refreshes the UI even on a repeated apply; after a real change, the listener
        // has already dispatched once.
        matchController.dispatchState();
    }

    void setCountDown(long millisecond) {
        matchTimer.setMatchTime(millisecond);
    }


    public void setAppContext(Context context) {
        this.appContext = context;
    }

    public void setGameProvider(IGameProvider gameProvider) {
        this.gameProvider = gameProvider;
    }

    public void setEntranceInfo(GameConfig entranceInfo) {
        this.entranceInfo = entranceInfo;
    }

    public void setGameView(OverlayCallback gameView) {
        this.gameView = gameView;
        if (gameView != null) {
            // The overlay event re-requests activity info only while the start picture is shown
            // and the match state is 1 or MATCHING_STATE.
            gameView.setViewListener(new ViewListener() {
                @Override
                public void onEvent() {
                    if (PicStateManager.getInstance().getPicState() ==
                            PicStateManager.START_MAIN_INFO_PIC_STATE && (MatchStateManager.getInstance().getState() == 1
                            || MatchStateManager.getInstance().getState() == MatchStateManager.MATCHING_STATE)) {
                        GameBusinessProxy.requestActivityInfo(true);
                    }
                }
            });
        }

    }

    void loadUrl(String url) {
        loadUrlWithParams(url, "");
    }

    void loadUrlWithParams(String url, String params) {
        MvpLogger.debug("GameManager", "loadUrl:" + url);
        // The status is always appended after the caller's params: loadUrl("x") sends
        // "&user_status=3" when MatchData reports 3.
        String params1 = params + "&user_status=" + GameManager.getInstance().getMatchData().getState();
        // Without a game view, the request is dropped after logging.
        if (gameView != null) {
            gameView.loadUrl(url, params1);
        }
    }

    public void refreshIfNeeded(boolean forceRefresh) {
        // Only a non-forced call dispatches the current state; forceRefresh set to true does
        // nothing here.
        if (!forceRefresh) {
            matchController.dispatchState();
        }
    }

    public void setBottomMarqueePosition(float position) {
        MatchUiManager.getInstance().setBottomMarqueePosition(position);
    }

    public void setBallCenterPosition(float x, float y) {
        MatchUiManager.getInstance().setBallCenterPosition(x, y);
    }

    void setWaitTime(long millisecond) {
        matchTimer.setWaitTime(millisecond);
    }


    public void init(Context context) {
        // Later calls return at once, so the receiver is registered and the Picasso singleton is
        // set only once; Picasso throws if setSingletonInstance is called a second time.
        if (initialized) {
            return;
        }
        initialized = true;
        setAppContext(context);

        //初始化Controller
        matchController = MatchUiManager.getInstance();
        //注册匹配流程状态监听器
        registerStateListener();

        //初始化网络监听组件
        IntentFilter filter = new IntentFilter();
        // Connectivity broadcasts go to a NetworkChangeReceiver registered on the context passed
        // to init.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();
        this.appContext.registerReceiver(networkReceiver, filter);

        // 初始化Picasso
        Picasso picasso = new Picasso.Builder(this.appContext)
                .downloader(new OkHttp3Downloader(this.appContext))
                .build();
        Picasso.setSingletonInstance(picasso);

        // WebView debugging needs API 19 (KITKAT) and is turned on only when
        // DebugConfig.debugEnabled is set.
        if (DebugConfig.debugEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    public boolean isMatching() {
        return MatchStateManager.getInstance().getState() == MatchStateManager.MATCHING_STATE;
    }

    public void setRankPosition(float position) {
        MatchUiManager.getInstance().setRankPosition(position);
    }

    void setRequestInterval(long millisecond) {
        matchTimer.setRequestInterval(millisecond);
    }

    public MatchData getMatchData() {
        return matchData;
    }

    public ClickConfig getClickEvent() {
        return clickEvent;
    }

    public GameConfig getEntranceInfoValue() {
        return entranceInfo;
    }

    long getMatchCountDown() {
        return matchTimer.getMatchTime();
    }

    public IGameProvider getGameProvider() {
        return gameProvider;
    }

    public GameCallback getGameCallback() {
        return gameCallback;
    }

    public Context getAppContext() {
        return appContext;
    }

    public long getWaitTime() {
        return matchTimer.getWaitTime();
    }

    // 比赛剩余时间是否大于0
    public boolean hasMatchTime() {
        return matchTimer.getMatchTime() > 0;
    }

    public OverlayCallback getGameView() {
        return gameView;
    }

    void refreshMatchState() {
        // Jumping to the start-match page happens only while the start picture is shown and init
        // has set matchController.
        boolean isInStartPage = PicStateManager.getInstance().getPicState() == PicStateManager.START_MAIN_INFO_PIC_STATE;
        if (matchController != null && isInStartPage) {
            matchController.jumpToStartMatchPage();
        }
    }

    public void showRankPanel() {
        // Requests match start with true, the same call MatchTimer makes on wait ticks with a
        // computed flag.
        GameBusinessProxy.requestMatchStart(true);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume and pause of any activity toggle MatchData's foreground flag; the other lifecycle
        // callbacks do nothing.
        getMatchData().setForeground(true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        getMatchData().setForeground(false);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


    public void showMatchPanel() {
        GameBusinessProxy.requestActivityInfo(true);
    }

    /**
     * Holds the GameManager monitor, which it shares with startCheckMatchStartRegularly, so these
     * two timer starts never run at the same time.
     */
    synchronized void startMatchCounting() {
        MvpLogger.debug("GameManager", "startMatchCounting ");
        matchTimer.startMatchCount();
    }


    void startCheckRankRegularly() {
        MvpLogger.debug("GameManager", "startCheckRankRegularly");
        // The check-rank flag is set before counting starts, because the match timer's tick
        // uploads the score only while the flag is set.
        getMatchData().setCheckRank(true);
        startMatchCounting();
    }

    synchronized void startCheckMatchStartRegularly() {
        MvpLogger.debug("GameManager", "startCheckMatchStartRegularly");
        matchTimer.startCountDown();
    }

    void stopCheckMatchStartRegularly() {
        MvpLogger.debug("GameManager", "stopCheckMatchStartRegularl");
        matchTimer.stopCountDown();
    }

    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, on the first getInstance call; class
         * initialisation runs once, so no lock is needed.
         */
        private static final GameManager INSTANCE = new GameManager();
    }

    public interface ViewListener {
        void onEvent();
    }

}
