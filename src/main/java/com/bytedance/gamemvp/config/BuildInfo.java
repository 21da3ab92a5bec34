/*
 * Reads the OS release and device model once at class load and builds userAgent from them;
 * userAgent begins with a space.
 */
package com.bytedance.gamemvp.config;

import android.os.Build;

public class BuildInfo {
  public static final String osVersion = Build.VERSION.RELEASE;
  public static final String deviceModel = Build.MODEL;
  public static final String userAgent = " Android/" + osVersion + " mvpsdk/1.2.0";
}
