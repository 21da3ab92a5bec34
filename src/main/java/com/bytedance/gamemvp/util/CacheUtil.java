/*
 * Stores and reads boolean flags in the private SharedPreferences file "cache" of GameManager's
 * app context, so GameManager must hold a context before either method is called.
 */
package com.bytedance.gamemvp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.gamemvp.manager.GameManager;

public class CacheUtil {

    public static void putCacheBoolean(String key, boolean cache) {
        SharedPreferences sharedPreferences = GameManager.getInstance().getAppContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, cache);
        // apply() writes to disk asynchronously, but the value is already in memory, so an
        // immediate getCacheBoolean sees it.
        editor.apply();
    }

    public static boolean getCacheBoolean(String key, boolean defaultVal) {
        SharedPreferences sharedPreferences = GameManager.getInstance().getAppContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultVal);
    }


}
