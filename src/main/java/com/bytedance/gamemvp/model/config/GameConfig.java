/*
 * Groups the title texts and ball settings that Gson reads from the top_info_title and ball keys.
 */
package com.bytedance.gamemvp.model.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameConfig implements Serializable {

  /**
   * 标题
   */
  @SerializedName("top_info_title")
  public TitleConfig infoTitleConfig;

  /**
   * 小球
   */
  @SerializedName("ball")
  public BallConfig ballConfig;

}
