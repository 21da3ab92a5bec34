package com.bytedance.gamemvp.bridge.core;

/**
 * Settings handed to the JS bridge SDK; the app name names the object the bridge adds to a page.
 */
public class BridgeConfig {

    private final String appName;

    private BridgeConfig(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public static class Builder {

        private String appName;

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public BridgeConfig build() {
            return new BridgeConfig(appName);
        }
    }
}
