/*
 * Carries the server's reply about a score: whether it was accepted, display text and a status
 * countdown.
 */
package com.bytedance.gamemvp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public  class ScoreInfo implements Serializable {
  @SerializedName("is_score_accept")
  public boolean isScoreAccept;


  /**
   * 文案
   */
  public String desc;

  /**
   * 状态切换倒计时
   */
  @SerializedName("count_down")
  public long countDown;
}
