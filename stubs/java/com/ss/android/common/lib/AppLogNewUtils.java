// Stands in for the analytics SDK's event entry (com.ss.android.common.lib.AppLogNewUtils).
package com.ss.android.common.lib;

import com.ss.android.common.applog.TeaAgent;

import org.json.JSONObject;

public class AppLogNewUtils {
    public static void onEventV3(String event, JSONObject params) {
        TeaAgent.onEventV3(event, params);
    }
}
