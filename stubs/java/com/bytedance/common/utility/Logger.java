// Stands in for the analytics SDK's logger (com.bytedance.common.utility.Logger).
package com.bytedance.common.utility;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    /**
     * On when the platform's log level for the tag "Logger" allows debug lines.
     */
    public static boolean debug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
