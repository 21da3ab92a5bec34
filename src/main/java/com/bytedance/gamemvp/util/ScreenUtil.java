/*
 * Gives the status bar height only on devices reporting the notch feature checked by hasOppoNotch;
 * all other devices, and a null context, get 0.
 */
package com.bytedance.gamemvp.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ScreenUtil {
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int statusBarHeight = 0;
        if (hasOppoNotch(context)) {
            int resourceId = context.getResources().getIdentifier(
                    "status_bar_height", "dimen", "android");
            // A resource id of 0 means the dimen was not found, and the height stays 0.
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    /**
     * Asks PackageManager for the vendor screen feature. An Exception is logged and yields false,
     * and the outer Throwable catch makes any other error yield false too.
     */
    public static boolean hasOppoNotch(Context context) {
        try {
            try {
                PackageManager pm = context.getPackageManager();
                return pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            } catch (Exception e) {
                MvpLogger.error("ScreenUtil", "isNotch_OPPO:" + e);
                e.printStackTrace();
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
    }
}
