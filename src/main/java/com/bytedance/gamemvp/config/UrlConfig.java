package com.bytedance.gamemvp.config;

import java.util.ArrayList;
import java.util.List;

public class UrlConfig {
  /**
   * Every URL below is built from this host once, at class initialization, so changing it here
   * updates all of them.
   */
  private static String getHost() {
    return "mvp-api.example";
  }

  /**
   * Returns a fresh list on each call, so callers may modify it without affecting anyone else.
   */
  public static List<String> getTrustedHosts() {
    List<String> trustedHosts = new ArrayList<>();
    trustedHosts.add("mvp-api.example");
    trustedHosts.add("mvp-test.example");
    return trustedHosts;
  }

  /**
   * Get the activity entry url 入口接口
   */
  public static final String entranceUrl = "https://" + getHost() + "/ttgame_mvp/entrance";

  /**
   * Get the start match url. 开始匹配接口
   */
  public static final String matchStartUrl = "https://" + getHost() + "/ttgame_mvp/match_start";

  /**
   * Get the activity winners url. 获取活动赢家列表
   */
  public static final String activityWinnersUrl = "https://" + getHost() + "/ttgame_mvp/activity_winners";

  /**
   * Upload the user score. 上传分数接口
   */
  public static final String uploadScoreUrl = "https://" + getHost() + "/ttgame_mvp/upload_score";

  /**
   * Report the user status. 用户状态接口
   */
  public static final String userStatusUrl = "https://" + getHost() + "/ttgame_mvp/user_status";

  /**
   * The user want to get the reward. 获取奖励
   */
  public static final String getRewardUrl = "https://" + getHost() + "/ttgame_mvp/get_reward";


  /**
   * tcc and init live under /game_match, not under /ttgame_mvp like the endpoints above.
   */
  public static final String tccUrl = "https://" +getHost() + "/game_match/tcc";


  public static final String initUrl = "https://" + getHost() + "/game_match/init";


}
