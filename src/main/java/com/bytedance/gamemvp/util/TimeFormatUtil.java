package com.bytedance.gamemvp.util;

public class TimeFormatUtil {
    /**
     * Minutes are floored and seconds rounded: 125,400 ms gives "02:05". Minutes are padded to two
     * digits but never cut, so 100+ minutes print in full.
     */
    public static String formatDuration(long milliseconds) {
        long minutes = milliseconds / (60  * 1000);
        long seconds = Math.round((milliseconds % (60 * 1000)) / 1000F);
        StringBuilder sb = new StringBuilder();
        boolean isZero = (minutes < 10);
        sb.append(isZero ? "" + "0" : "").append(minutes).append(":");
        isZero = (seconds < 10);
        sb.append(isZero ? "0" : "").append(seconds);

        return sb.toString();
    }
}
