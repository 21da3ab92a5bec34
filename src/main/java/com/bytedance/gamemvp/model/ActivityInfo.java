package com.bytedance.gamemvp.model;

import com.bytedance.gamemvp.manager.GameManager;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ActivityInfo implements Serializable {

  /**
   * 状态
   */
  public String status;

  /**
   * 奖励列表
   */
  public List<RewardItem> reward;

  /**
   * 活动链接
   */
  @SerializedName("activity_url")
  public String activityUrl;

  /**
   * 金额
   */
  public int amount;

  /**
   * 未领取数量
   */
  @SerializedName("not_recv_count")
  public int notRecvCount;

  /**
   * 用户状态
   */
  @SerializedName("user_status")
  public int userStatus;

  /**
   * 活动id
   */
  @SerializedName("activity_id")
  public long activityId;

  /**
   * 比赛id
   */
  @SerializedName("match_id")
  public long matchId;

  /**
   * 状态切换倒计时
   */
  @SerializedName("count_down")
  public long countDown;

  /**
   * 比赛开始等待时间
   */
  @SerializedName("wait_time")
  public long waitTime;

  /**
   * Shows the reward history page when the activity has ended, or when rewards are unclaimed while
   * matching; otherwise the activity page. Requires GameManager's entrance info and its
   * ball config to be loaded.
   */
  public String getEntranceUrl() {
    String activityPageUrl = GameManager.getInstance().getEntranceInfoValue().ballConfig.activityPageUrl;
    boolean isMatching = GameManager.getInstance().isMatching();
    if ("end".equals(status) || (notRecvCount > 0 && isMatching)) {
      activityPageUrl = GameManager.getInstance().getEntranceInfoValue().ballConfig.rewardHistoryUrl;
    }
    return activityPageUrl;
  }

}
