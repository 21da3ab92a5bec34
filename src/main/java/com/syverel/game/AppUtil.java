/*
 * Builds a device id: "serial_" plus Build.SERIAL, or, when the serial is null, "uuid_" plus
 * Installation.id for the current SyverelGame activity.
 */
package com.syverel.game;

import android.app.Activity;
import android.os.Build;

public class AppUtil {
    public static int REQUEST_CODE_READ_PHONE_STATE = 100;

    public static String getDeviceId() {
        StringBuilder builder = new StringBuilder();
        Activity context = SyverelGame.activity;
        String serial = Build.SERIAL;
        if (serial != null) {
            builder.append("serial_").append(Build.SERIAL);
        } else {
            builder.append("uuid_");
            builder.append(Installation.id(context));
        }
        return builder.toString();
    }
}
