package com.bytedance.gamemvp.bridge.auth;

import com.bytedance.gamemvp.config.UrlConfig;

import java.util.List;

/**
 * The hosts whose pages are trusted with the bridge's protected methods and events.
 */
public class AuthorizationConfig {

    private final List<String> trustedHosts;

    private AuthorizationConfig(List<String> trustedHosts) {
        this.trustedHosts = trustedHosts;
    }

    public static AuthorizationConfig get() {
        return new AuthorizationConfig(UrlConfig.getTrustedHosts());
    }

    public List<String> getTrustedHosts() {
        return trustedHosts;
    }
}
