/*
 * Logs each analytics event with its JSON to logcat and forwards it to AppLog's onEventV3. Also
 * exposes TeaAgent's server device id, which the monitor reports include.
 */
package com.bytedance.gamemvp.util;

import android.util.Log;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONObject;

public class EventUtils {

    public static void reportEvent(String event, JSONObject json) {
        Log.d("EventUtils", event + ":" + json.toString());
        AppLogNewUtils.onEventV3(event, json);
    }

    public static String getServerDeviceId() {
        return TeaAgent.getServerDeviceId();
    }

}
