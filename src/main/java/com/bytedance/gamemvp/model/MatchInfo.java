/*
 * Holds one match status response mapped by Gson, with snake_case JSON keys bound through
 * SerializedName; status is compared against the three STATUS constants, and Serializable lets
 * instances be written with Java serialization.
 */
package com.bytedance.gamemvp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MatchInfo implements Serializable {

  /**
   * 1-没有匹配对象
   * 2-有匹配对象
   * 3-活动过期
   */
  public final static int STATUS_NO_MATCH = 1;
  public final static int STATUS_MATCH = 2;
  public final static int STATUS_EXPIRED = 3;

  /**
   * 上传分数的间隔
   */
  @SerializedName("upload_interval")
  public long uploadInterval;

  /**
   * 展示形态 1. 没有匹配对象 2. 有匹配对象 3. 活动过期
   */
  public int status;


  /**
   * 当前排名
   */
  public int current;

  /**
   * 排行榜
   */
  @SerializedName("ranking_url")
  public String rankingUrl;

  /**
   * 比赛总人数
   */
  public int total;


  /**
   * 匹配的比赛状态切换倒计时
   */
  @SerializedName("count_down")
  public long countDown;

}
