/*
 * Holds Gson-mapped settings for the ball: its display mode, icon, title and description text,
 * plus the reward history, activity page and ranking URLs; ActivityInfo.getEntranceUrl chooses
 * between the first two URLs.
 */
package com.bytedance.gamemvp.model.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BallConfig implements Serializable {

  /**
   * 奖励历史 URL
   */
  @SerializedName("reward_history_url")
  public String rewardHistoryUrl;

  /**
   * 活动页面的URL
   */
  @SerializedName("activity_page_url")
  public String activityPageUrl;

  /**
   * 排行榜的URL
   */
  @SerializedName("rank_url")
  public String rankUrl;

  /**
   * 小球展示形态
   */
  public int mode;

  /**
   * 小球Icon
   */
  @SerializedName("custom_icon_url")
  public String customIconUrl;

  @SerializedName("game_rule_title")
  public String gameRuleTitle;

  @SerializedName("game_rule_url")
  public String gameRuleUrl;

  /**
   * Gson leaves these booleans false when the key is absent.
   */
  @SerializedName("is_show_star")
  public boolean isShowStar;

  @SerializedName("is_back_group_icon_round")
  public boolean isBackGroupIconRound;

  /**
   * 描述性文字
   */
  public String desc;

  /**
   * 标题文字
   */
  public String title;
}
