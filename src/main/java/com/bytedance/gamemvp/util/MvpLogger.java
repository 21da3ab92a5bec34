/*
 * Wraps android.util.Log with the tag prefix "MVPTAG ", so tag "ScreenUtil" logs as "MVPTAG
 * ScreenUtil". Every method writes only while DebugConfig.debugEnabled is true; otherwise it does
 * nothing.
 */
package com.bytedance.gamemvp.util;

import android.util.Log;

import com.bytedance.gamemvp.config.DebugConfig;

public class MvpLogger {

    public static void debug(String tag, String content) {
        if (DebugConfig.debugEnabled) {
            Log.d("MVPTAG " + tag, content);
        }
    }

    public static void error(String tag, String error) {
        if (DebugConfig.debugEnabled) {
            Log.e("MVPTAG " + tag, error);
        }
    }

    public static void info(String tag, String info) {
        if (DebugConfig.debugEnabled) {
            Log.i("MVPTAG " + tag, info);
        }
    }

    public static void error(String tag, String content, Throwable error) {
        if (DebugConfig.debugEnabled) {
            Log.e("MVPTAG " + tag, content, error);
        }
    }

}
