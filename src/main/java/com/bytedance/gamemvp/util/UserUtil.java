package com.bytedance.gamemvp.util;

import com.bytedance.gamemvp.manager.GameManager;

public class UserUtil {

    /**
     * Returns the current match data's user status as text.
     */
    public static String getUserGroup() {
        return String.valueOf(GameManager.getInstance().getMatchData().getState());
    }
}
