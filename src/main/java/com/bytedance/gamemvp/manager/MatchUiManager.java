/*
 * Drives the match overlay panel from three state holders: the picture state, the match state and
 * the game state. dispatchState is the entry point. It returns early when there is no entrance
 * config, hands the start-page and in-game pages to their handlers, and then calls refreshPanel to
 * hide every view that does not belong to the current page. The ball position is cached in fields
 * so that attachView can replay it once a view exists. Most public methods forward directly to the
 * single GameOverlayController.
 */
package com.bytedance.gamemvp.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bytedance.gamemvp.BDGameMatchSDK;
import com.bytedance.gamemvp.R;
import com.bytedance.gamemvp.model.ActivityInfo;
import com.bytedance.gamemvp.model.config.BallConfig;
import com.bytedance.gamemvp.model.config.TitleConfig;
import com.bytedance.gamemvp.net.NetworkMonitor;
import com.bytedance.gamemvp.util.EventUtils;
import com.bytedance.gamemvp.util.MvpLogger;
import com.bytedance.gamemvp.util.UserUtil;
import com.bytedance.gamemvp.view.GameOverlayController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI manager (ticks the match panel based on the current game state)
 *
 **/
public class MatchUiManager  {

  /**
   * Counts dispatches made in match state 5 on the start page, and is reset to 0 on any dispatch
   * in another match state. A value of 1 loads the entrance URL and any higher value loads the
   * rank URL.
   */
  private int retryCount = 0;
  private float ballX;
  private float ballY;
  /**
   * Holds ORIENTATION_UNDEFINED after setBallPosition and ORIENTATION_PORTRAIT after
   * setBallCenterPosition, and is passed unchanged to the panel in attachView.
   */
  private int ballOrientation;
  /**
   * Written by setInMatch or by updateInMatch, which sets it to true only in match state 5; read
   * by showEntrance.
   */
  private boolean inMatch;
  private static volatile MatchUiManager instance;
  private Context context;
  private GameOverlayController matchPanel;

  /**
   * Double-checked locking on the volatile field builds the singleton once. The context comes from
   * BDGameMatchSDK on the first call, so the SDK must already hold a context by then.
   */
  public static MatchUiManager getInstance(){
    if(instance == null){
      synchronized (MatchUiManager.class){
        if(instance == null){
          instance = new MatchUiManager(BDGameMatchSDK.getInstance().getContext());
        }
      }
    }

    return instance;
  }

  private MatchUiManager(Context context){
    this.context = context;
    matchPanel = new GameOverlayController();
  }



  /**
   * Shows the message only while the game is in the foreground and offline, and at most once per
   * throttle window, timed from the match data's last update time.
   */
  private void showToast(int messageId) {
    if(!GameManager.getInstance().getMatchData().isForeground()){
      return;
    }
    long curTime = System.currentTimeMillis();
    // Integer division truncates the gap to whole seconds. A gap of 5999 ms gives 5, which is not
    // greater than 5, so at least 6000 ms must pass.
    boolean enforce = (curTime - getMatchData().getLastUpdateTime()) / 1000 > 5;
    if (!NetworkMonitor.getInstance().isConnected()
        && (enforce)) {
      if (GameManager.getInstance().getMatchData().isForeground()) {
        // Posts to the main looper so the Toast is built on the UI thread whatever thread the
        // caller is on.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
          }
        });
      }
      // The timestamp moves whenever the offline-and-overdue check passes, which restarts the
      // window for the next call.
      getMatchData().setLastUpdateTime(curTime);
    }
  }

  private GameOverlayController getMatchPanel() {
    return matchPanel;
  }

  private boolean hasEntranceConfig() {
    return GameManager.getInstance().getEntranceInfoValue() != null;
  }

  private void handleStartPicState() {
    showToast(R.string.net_err);
    updateBall();

    // Clearing the count outside state 5 makes the next entry into state 5 start again from 1.
    if (MatchStateManager.getInstance().getState() != 5) {
      retryCount = 0;
    }
    switch (MatchStateManager.getInstance().getState()) {
      case 1:
        showEntrance();
        break;
      case MatchStateManager.MATCHING_STATE:
        GameManager.getInstance().startCheckMatchStartRegularly();
        break;
      // Polling for the match start stops here because the match has begun, and match counting
      // starts.
      case 5:
        retryCount++;
        GameManager.getInstance().stopCheckMatchStartRegularly();
        GameManager.getInstance().startMatchCounting();
        // The URL is loaded only when the page was just entered from another picture state, so
        // repeated dispatches on the start page do not reload it.
        if (PicStateManager.getInstance().getPreviousPicState()
            != PicStateManager.START_MAIN_INFO_PIC_STATE) {
          String url = null;
          if (retryCount == 1) { // first pass loads the entrance page
            url = getMatchData().getEntranceInfo().getEntranceUrl();
          } else {
            url = getMatchData().getRankUrl();
          }
          // A visible web view is left alone so that what the user is viewing is not replaced.
          if(!getMatchPanel().isWebViewVisible()){
            GameManager.getInstance().loadUrl(url);
          }
        }
        break;
    }
  }

  /**
   * Reloads the rank URL only when a match was active and the previous state was 5.
   */
  private void showEntrance() {

    if (inMatch && MatchStateManager.getInstance()
        .getPreviousState() == 5) {
      GameManager.getInstance().loadUrl(getMatchData().getRankUrl());
    }


    //get the entrance info
    JSONObject eventObject = new JSONObject();
    // The same JSON object is reused for the marquee event below, where entrance_position is
    // overwritten with scroll. If activityInfo is null, that second event carries only
    // entrance_position.
    ActivityInfo activityInfo = getMatchData().getEntranceInfo();
    if (activityInfo != null) {
      boolean isReward = "reward".equals(activityInfo.status);
      try {
        eventObject.put("game_id", getMatchData().getGameId());
        eventObject.put("game_name", getMatchData().getGameName());
        eventObject.put("user_group", UserUtil.getUserGroup());
        eventObject.put("entrance_position", isReward ? "reward" : "common");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      EventUtils.reportEvent("gmatch_entrance_show",eventObject);
      getMatchPanel().showTopMarquee(getEntranceTitle(),false);
    }

    //show marquee
    if (!TextUtils.isEmpty(getMatchData().getWinners())) {
      try {
        eventObject.put("entrance_position", "scroll");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      EventUtils.reportEvent("gmatch_entrance_show",eventObject);
      getMatchPanel().showMarqueeInfo(getMatchData().getWinners());
    }
  }

  /**
   * In state 1, a finish tip is shown only right after state 5, and showTip may still drop it. In
   * state 5 with match time left, the code polls the rank when online and shows a network error in
   * the rank view when offline.
   */
  private void handleInGamePicState() {

    switch (MatchStateManager.getInstance().getState()) {
      case 1:
        if (MatchStateManager.getInstance().getPreviousState() == 5) {
          showTip(context.getString(R.string.match_finish),null);
        }
        break;
      case 5:
        if (GameManager.getInstance().hasMatchTime()) {
          if (NetworkMonitor.getInstance().isConnected()) {
            GameManager.getInstance().startCheckRankRegularly();
          } else {
            getMatchPanel().showRankView(context.getString(R.string.net_err_rank),null);
          }
        }
        break;
    }
  }

  /**
   * Each view is hidden whenever the current state does not match the one it belongs to. The top
   * marquee and the scrolling marquee belong to the start page, the ball to STATE_GAME on the
   * start page, and the rank view to the in-game page.
   */
  private void refreshPanel() {
    if (PicStateManager.getInstance().getPicState() != PicStateManager.START_MAIN_INFO_PIC_STATE) {
      getMatchPanel().hideTopMarquee();
    }

    if (GameStateManager.getInstance().getState() != GameStateManager.STATE_GAME
        || PicStateManager.getInstance().getPicState() != PicStateManager.START_MAIN_INFO_PIC_STATE) {
      getMatchPanel().hideBall();
    }
    if (PicStateManager.getInstance().getPicState() != PicStateManager.START_MAIN_INFO_PIC_STATE) {
      getMatchPanel().hideMarqueeView();
    }
    if (PicStateManager.getInstance().getPicState() != PicStateManager.IN_GAME_PIC_STATE) {
      getMatchPanel().hideRankView();
    }

  }

  /**
   * Read from GameManager on every call rather than cached, so it always reflects the manager's
   * current match data.
   */
  private MatchData getMatchData() {
    return GameManager.getInstance().getMatchData();
  }


  /**
   * Returns an empty string when there is no title config. Otherwise the checks run in order and a
   * later match overrides an earlier one: normal, then excitation, then unreceived rewards. For
   * example, status end with notRecvCount 2 gives endAndNotReceiveReward, while status end with
   * notRecvCount 0 keeps normal.
   */
  private String getEntranceTitle() {
    String title = "";

    if (GameManager.getInstance().getEntranceInfoValue() != null
    && GameManager.getInstance().getEntranceInfoValue().infoTitleConfig != null) {
      TitleConfig titleConfig = GameManager.getInstance().getEntranceInfoValue().infoTitleConfig;

      ActivityInfo activityInfo = GameManager.getInstance().getMatchData().getEntranceInfo();
      title = titleConfig.normal;
      if ("normal".equals(activityInfo.status)) {
        title = titleConfig.normal;
      }

      if ("excitation".equals(activityInfo.status)) {
        title = titleConfig.excitation;
      }

      if (activityInfo.notRecvCount > 0) {
        title = titleConfig.notReceiveReward;
        if ("end".equals(activityInfo.status)) {
          title = titleConfig.endAndNotReceiveReward;
        }
      }
    }

    return title;
  }

  /**
   * Set the position of the top marquee
   */

  public void setTopMarqueePosition(float position) {
    matchPanel.setTopMarqueePosition(position);
  }

  /**
   * set the position of the ball view
   * @param x
   * @param y
   */
  public void setBallPosition(float x, float y){
    // Stored uncentered so attachView can replay the position once a view exists.
    ballX  = x;
    ballY  = y;
    ballOrientation = Configuration.ORIENTATION_UNDEFINED;
    matchPanel.setBallPosition(x,y,Configuration.ORIENTATION_UNDEFINED);
  }

  /**
   * The waiting timer appears only on the start page while the match state is MATCHING_STATE; in
   * any other state the time is dropped.
   */
  void showWaitingTime(long time) {
    boolean showTimerView = PicStateManager.getInstance().getPicState() == PicStateManager.START_MAIN_INFO_PIC_STATE
        && MatchStateManager.getInstance().getState() == MatchStateManager.MATCHING_STATE;
    if (showTimerView) {
      matchPanel.showWaitingTime(time);
    }
  }


  public void attachView(View view) {
    matchPanel.init(view);
    // Replays the last position and centering recorded before init, from either setBallPosition or
    // setBallCenterPosition.
    matchPanel.setBallPosition(ballX,ballY,ballOrientation);

  }

  /**
   * The countdown text is shown only on the start page.
   */
  void showMatchStart(String start) {
    if (PicStateManager.getInstance().getPicState() == PicStateManager.START_MAIN_INFO_PIC_STATE) {
      getMatchPanel().showCountdownText(R.string.match_start, start);
    }
  }

  /**
   * @return the user agent of the match panel's web view
   */
  public String getUserAgent(){
    return  getMatchPanel().getUserAgent();
  }


  /**
   * The message is dropped unless the in-game page is showing and the check-rank flag is set.
   */
  void showTip(String message,JSONObject jsonObject) {
    if (PicStateManager.getInstance().getPicState() == PicStateManager.IN_GAME_PIC_STATE && getMatchData()
        .isCheckRankFlag()) {
      getMatchPanel().showRankView(message,jsonObject);
    }
  }

  /**
   * Asks the game provider to open the start-match page using the click event's name, then moves
   * the game state to match and hides the ball. It then reports a page-show event with the source
   * set to direct_page.
   */
  void jumpToStartMatchPage(){

    MvpLogger.debug("UIManager","jumpCPStartMatchPage");
    GameManager manager = GameManager.getInstance();
    ClickConfig clickEvent = manager.getClickEvent();
    manager.getGameProvider().jump2StartMatchPic(clickEvent.eventName);
    GameStateManager.getInstance().startMatch();

    getMatchPanel().hideBall();

    JSONObject eventobj = new JSONObject();
    try {
      eventobj.put("game_id",getMatchData().getGameId());
      eventobj.put("game_name", getMatchData().getGameName());
      eventobj.put("act_id", String.valueOf(getMatchData().getActId()));
      eventobj.put("match_id", getMatchData().getMatchId());
      eventobj.put("entry_source",  "direct_page");
      eventobj.put("user_group", UserUtil.getUserGroup());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    EventUtils.reportEvent("gmatch_game_page_show",eventobj);
  }


  public void loadWebView(String url, String params) {
     getMatchPanel().loadWebView(url,params);
  }

  public void sendWebEvent(String event,JSONObject jsonObject,boolean onlyCurrPage) {
    getMatchPanel().sendWebEvent(event,jsonObject,onlyCurrPage);
  }

  public void  showPanel() {
    getMatchPanel().showRootView();
  }

  public void dismissPanel(){
    getMatchPanel().hideRootView();
  }

  public void refreshDebugInfo(){
    getMatchPanel().refreshDebugInfo();
  }
  public void collapsePanel(){
    getMatchPanel().hideShownHolders();
  }
  public void resetPanel(){
    getMatchPanel().restoreHolders();
  }



  public void setInMatch(boolean inMatch) {
    this.inMatch = inMatch;
  }


  /**
   * Returns without any change when the entrance config or its ball config is missing. The ball is
   * shown only in STATE_GAME, and isWarning reflects whether the match data is in the match state.
   */
  void updateBall() {
    if(GameManager.getInstance().getEntranceInfoValue() == null){
      return;
    }
     BallConfig cfg = GameManager.getInstance().getEntranceInfoValue().ballConfig;
    if (cfg == null) {
      return;
    }
    boolean isWarning = getMatchData().isInMatchState();
    boolean isShowBallView = GameStateManager.getInstance().getState() == GameStateManager.STATE_GAME && !
        (
            GameStateManager.getInstance().getState() == GameStateManager.STATE_MATCH
                && !GameManager.getInstance().getGameProvider().isShowBallViewInStartMatchPic()
        );
    int icon = R.drawable.icon_trophy;
    int background = R.drawable.bg_icon_trophy;
    boolean isIconRound = cfg.isBackGroupIconRound;
    // Mode 0 keeps the trophy icon and background, and mode 1 switches both to the hongbao
    // resources. Any other mode keeps the trophy icon resource but uses the round or rectangle
    // background chosen by isBackGroupIconRound, alongside customIconUrl.
    if (cfg.mode == 0) {
          background = R.drawable.bg_icon_trophy;
    } else if (cfg.mode == 1) {
          background = R.drawable.bg_icon_hongbao;
        icon = R.drawable.icon_hongbao;
    } else {
      background = isIconRound ? R.drawable.bg_custom_icon_round : R.drawable.bg_custom_icon_rectangle;
    }
    if (isShowBallView) {
      getMatchPanel().showBall(icon, cfg.customIconUrl, background, cfg.title, cfg.desc, isWarning,
          cfg.isShowStar, cfg.gameRuleTitle);
    }
  }

  public void setBottomMarqueePosition(float position){
      matchPanel.setBottomMarqueePosition(position);
  }

  /**
   * Records the portrait orientation so that a later attachView replays this centered position.
   */
  public void setBallCenterPosition(float x, float y){
    ballX = x;
    ballY = y;
    ballOrientation = Configuration.ORIENTATION_PORTRAIT;
    matchPanel.setBallPosition(x,y,Configuration.ORIENTATION_PORTRAIT);
  }

  void hideBall() {
    getMatchPanel().hideBall();
  }

  public void setRankPosition(float position){
    matchPanel.setRankPosition(position);
  }



  /**
   * With no entrance config, refreshPanel is skipped as well, so the panel keeps whatever it last
   * showed. Picture states other than the two handled here still reach refreshPanel.
   */
  void dispatchState() {
    if(!hasEntranceConfig()){
      return;
    }
    MvpLogger.debug("UIManager","PicStateMachine page:" + PicStateManager.getPicStateName(
        PicStateManager.getInstance().getPicState()));
    switch (PicStateManager.getInstance().getPicState()) {

      case PicStateManager.START_MAIN_INFO_PIC_STATE:
        handleStartPicState();
        break;
      case PicStateManager.IN_GAME_PIC_STATE:
        handleInGamePicState();
        break;
    }

    refreshPanel();

  }

  /**
   * Shows the top marquee with the true flag only in match state 1 on the start page, and only
   * when entrance info exists.
   */
  public void showMatchResult(){
    boolean showRedEnvelopeEntrance =
        MatchStateManager.getInstance().getState() == 1
            && PicStateManager.getInstance().getPicState() == PicStateManager.START_MAIN_INFO_PIC_STATE;
    ActivityInfo activityInfo = GameManager.getInstance().getMatchData().getEntranceInfo();
    if (showRedEnvelopeEntrance && activityInfo != null) {
      getMatchPanel().showTopMarquee(getEntranceTitle(),true);
    }
  }

  /**
   * Derives inMatch from the current match state, so a call taken in state 5 lets showEntrance
   * later reload the rank URL.
   */
  public void updateInMatch(){
    inMatch = MatchStateManager.getInstance().getState() == 5;
  }

  /**
   * Hides the top marquee only on the start page; refreshPanel covers every other page.
   */
  public void refreshStartPanel() {
    if (PicStateManager.getInstance().getPicState() == PicStateManager.START_MAIN_INFO_PIC_STATE) {
      getMatchPanel().hideTopMarquee();
    }
  }

  /**
   * Reports the visibility of the web view, not of the root view toggled by showPanel and
   * dismissPanel.
   */
  public boolean isPanelVisible(){
    return matchPanel.isWebViewVisible();
  }

}
