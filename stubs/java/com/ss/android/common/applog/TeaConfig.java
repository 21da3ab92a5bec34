// Stands in for the analytics SDK's config (com.ss.android.common.applog.TeaConfig): what TeaConfigBuilder was given.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {
    Context context;
    String appName;
    String channel;
    int aid;
}
