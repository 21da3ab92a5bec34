/*
 * Finds the name of the current process by matching its pid against ActivityManager's list of
 * running app processes; returns null when nothing matches or the lookup throws.
 */
package com.syverel.log;

import android.app.ActivityManager;
import android.content.Context;

import com.bytedance.common.utility.Logger;

public class ProcessUtil {
    public static String getProcessName(Context context) {
        String processName = null;

        try {
            int myPid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The loop does not stop at the first match, so if several entries carried this pid
            // the last one would win.
            for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
                if (info.pid == myPid) {
                    if (Logger.debug()) {
                        Logger.d("Process", "processName = " + info.processName);
                    }
                    processName = info.processName;
                }
            }
        } catch (Exception e) {
            // Any exception in the lookup is printed and swallowed, so callers must cope with a
            // null result.
            e.printStackTrace();
        }
        return processName;
    }
}
