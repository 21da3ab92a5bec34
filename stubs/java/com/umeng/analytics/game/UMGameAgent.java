// Stands in for Umeng's game analytics SDK (com.umeng.analytics.game.UMGameAgent): writes what it is given to the log.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class UMGameAgent {
    public static void init(Context context) {
        Log.i(UMConfigure.TAG, "game init " + context.getPackageName());
    }
}
