package com.bytedance.gamemvp.config;

/**
 * The flag is read once, when the first GameHttpClient builds the shared client; later changes
 * only affect logging.
 */
public class DebugConfig {
  /**
   * Selects the debug HTTP client (system and bundled certificates) and enables request/response logging.
   */
  public static boolean debugEnabled = false;
}
