package com.bytedance.gamemvp.bridge.auth;

import android.net.Uri;

import java.util.Locale;

/**
 * Access levels: "public" is open to every page; "protected" only to a page whose URL host is one
 * of the trusted hosts; any other level ("private" included) is never open to a page.
 */
public class AuthorizationProvider {

    private static final AuthorizationProvider instance = new AuthorizationProvider();

    public static AuthorizationProvider getInstance() {
        return instance;
    }

    public AuthorizationBridge<String> provideAuthorizationBridge(final AuthorizationConfig config) {
        return new AuthorizationBridge<String>() {
            @Override
            public boolean isAuthorized(String url, String access) {
                if ("public".equals(access)) {
                    return true;
                }
                String host = url == null ? null : Uri.parse(url).getHost();
                return "protected".equals(access) && host != null
                        && config.getTrustedHosts().contains(host.toLowerCase(Locale.ROOT));
            }
        };
    }
}
