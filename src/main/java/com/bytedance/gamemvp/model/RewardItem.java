/*
 * Describes one reward entry deserialized by Gson, used as an element of ActivityInfo's reward
 * list; reward_id and props_num map to camelCase fields through SerializedName.
 */
package com.bytedance.gamemvp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RewardItem implements Serializable {
  /**
   * 奖励类型
   */
  public int type;
  /**
   * 状态
   */
  public int status;
  /**
   * 奖励来源
   */
  public String from;
  /**
   * 奖励的描述
   */
  public String content;

  /**
   * 奖励的ICON
   */
  public String icon;

  /**
   * 奖励ID
   */
  @SerializedName("reward_id")
  public int rewardId;

  /**
   * 道具数
   */
  @SerializedName("props_num")
  public int propsNum;
}
