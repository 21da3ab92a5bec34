/*
 * Holds one mutable click-event name, "WebViewClick" by default; MatchTimer overwrites it with
 * "Auto".
 */
package com.bytedance.gamemvp.manager;

public class ClickConfig {
    public String eventName = "WebViewClick";
}
