/*
 * Screen metric helpers. Default-display width and height are cached in static fields after the
 * first non-zero read. Visible-frame height and navigation bar height are computed on every call
 * and return 0 on error.
 */
package com.bytedance.gamemvp.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class DevicesUtil {

    /**
     * These caches are never reset, so every later call returns the first measured size.
     */
    private static int cachedScreenHeight = 0;
    private static int cachedScreenWidth = 0;

    public static int getScreenHeight(Context context) {
        if (cachedScreenHeight > 0) {
            return cachedScreenHeight;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Returning 0 without caching means the next call tries again.
        if (wm == null) {
            return 0;
        }
        Display display = wm.getDefaultDisplay();
        cachedScreenHeight = display.getHeight();
        return cachedScreenHeight;
    }

    public static int getVisibleDisplayHeight(View view) {
        try {
            Rect rect = new Rect();
            view.getWindowVisibleDisplayFrame(rect);
            // Height of the window's visible area, for example top 72 and bottom 2340 give 2268.
            return rect.bottom - rect.top;
        } catch (Exception e) {
            e.printStackTrace();
            MvpLogger.error("DevicesUtil", "getVisibleDisplayHeight error!");
            return 0;
        }
    }

    public static int getNavigationBarHeight(Context context) {
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when the resource is absent; getDimensionPixelSize(0) then
            // throws, and the catch turns that into 0.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            MvpLogger.error("DevicesUtil", "getNavigationBarHeight error!");
            return 0;
        }
    }

    public static int getScreenWidth(Context context) {
        if (cachedScreenWidth > 0) {
            return cachedScreenWidth;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        Display display = wm.getDefaultDisplay();
        cachedScreenWidth = display.getWidth();
        return cachedScreenWidth;
    }
}
