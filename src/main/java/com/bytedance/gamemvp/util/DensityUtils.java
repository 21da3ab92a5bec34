package com.bytedance.gamemvp.util;

import android.content.Context;

public class DensityUtils {
    /**
     * Rounds to the nearest pixel: 80dp at density 2.0 gives 160.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
