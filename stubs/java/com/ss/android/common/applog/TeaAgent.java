// Stands in for the analytics SDK (com.ss.android.common.applog.TeaAgent): keeps its config, header,
// user id, device id and A/B configs, and writes each event to the log (tag "TeaAgent") in order.
package com.ss.android.common.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.InputStream;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

import org.json.JSONObject;

public class TeaAgent {
    public static final String TAG = "TeaAgent";
    private static TeaConfig config;
    private static JSONObject header = new JSONObject();
    private static String userUniqueId;
    private static String serverDeviceId;
    private static JSONObject abTestConfigs;

    /**
     * The device id is made once for the install and kept in the app's preferences; the A/B
     * configs come from ab_test.json beside this class.
     */
    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        SharedPreferences prefs = config.context.getSharedPreferences("tea_agent", Context.MODE_PRIVATE);
        serverDeviceId = prefs.getString("device_id", null);
        if (serverDeviceId == null) {
            serverDeviceId = String.valueOf(100000000 + new Random().nextInt(900000000));
            prefs.edit().putString("device_id", serverDeviceId).apply();
        }
        try (InputStream in = TeaAgent.class.getResourceAsStream("ab_test.json")) {
            abTestConfigs = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            Log.e(TAG, "no A/B configs", e);
        }
        Log.i(TAG, "init app=" + config.appName + " channel=" + config.channel + " aid=" + config.aid
                + " did=" + serverDeviceId);
    }

    public static void activeUser(Context context) {
        onEventV3("activate", null);
    }

    public static void onResume(Activity activity) {
        onEventV3("resume", null);
    }

    public static void onPause(Activity activity) {
        onEventV3("pause", null);
    }

    public static void setHeaderInfo(Map<String, Object> info) {
        header = new JSONObject(info);
    }

    public static void setUserUniqueID(String uid) {
        userUniqueId = uid;
        Log.i(TAG, "user_unique_id " + uid);
    }

    public static JSONObject getAbTestConfigs() {
        return abTestConfigs;
    }

    /**
     * Null until init has made the id.
     */
    public static String getServerDeviceId() {
        return serverDeviceId;
    }

    /**
     * Where AppLogNewUtils and EventUtils hand their events.
     */
    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, event + " " + params + " header=" + header + " uid=" + userUniqueId);
    }
}
