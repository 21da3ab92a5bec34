/*
 * Holds four alternative title strings from the server, for normal, encouraging, unclaimed-reward
 * and ended-with-unclaimed-reward situations.
 */
package com.bytedance.gamemvp.model.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TitleConfig implements Serializable {
  /**
   * 常规
   */
  public String normal;

  /**
   * 激励感
   */
  public String excitation;

  /**
   * 未领取提醒
   */
  @SerializedName("not_receive_reward")
  public String notReceiveReward;

  /**
   * 结束且未领取提醒
   */
  @SerializedName("end_and_not_receive_reward")
  public String endAndNotReceiveReward;
}
