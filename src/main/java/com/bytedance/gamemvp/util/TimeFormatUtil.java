package com.bytedance.gamemvp.util;

public class TimeFormatUtil {
    /**
     * Minutes are floored and seconds rounded, a rounded 60 carrying into the minutes: 125,400 ms
     * gives "02:05" and 119,600 ms "02:00". Minutes are padded to two digits but never cut, so 100+
     * minutes print in full.
     */
    public static String formatDuration(long milliseconds) {
        long minutes = milliseconds / (60  * 1000);
        long seconds = Math.round((milliseconds % (60 * 1000)) / 1000F);
        minutes += seconds / 60;
        seconds %= 60;
        StringBuilder sb = new StringBuilder();
        boolean isZero = (minutes < 10);
        sb.append(isZero ? "0" : "").append(minutes).append(":");
        isZero = (seconds < 10);
        sb.append(isZero ? "0" : "").append(seconds);

        return sb.toString();
    }
}
