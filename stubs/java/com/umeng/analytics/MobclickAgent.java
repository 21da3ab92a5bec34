// Stands in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent): writes what it is given to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {
    public enum PageMode {AUTO}

    public static void setPageCollectionMode(PageMode mode) {
        Log.i(UMConfigure.TAG, "pageMode=" + mode);
    }

    public static void setSecret(Context context, String secret) {
        Log.i(UMConfigure.TAG, "secret set");
    }
}
