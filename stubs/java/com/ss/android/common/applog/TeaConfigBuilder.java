// Stands in for the analytics SDK's config builder (com.ss.android.common.applog.TeaConfigBuilder).
package com.ss.android.common.applog;

import android.content.Context;

/**
 * Keeps only the application context, app name, channel and aid, the fields TeaAgent.init reads.
 */
public class TeaConfigBuilder {
    private final TeaConfig config = new TeaConfig();

    public static TeaConfigBuilder create(Context context) {
        TeaConfigBuilder builder = new TeaConfigBuilder();
        builder.config.context = context.getApplicationContext();
        return builder;
    }

    public TeaConfigBuilder setAppName(String appName) {
        config.appName = appName;
        return this;
    }

    public TeaConfigBuilder setChannel(String channel) {
        config.channel = channel;
        return this;
    }

    public TeaConfigBuilder setAid(int aid) {
        config.aid = aid;
        return this;
    }

    public TeaConfig createTeaConfig() {
        return config;
    }
}
