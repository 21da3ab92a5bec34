/*
 * Tracks which picture the overlay shows (start/main info 1, in game 2, other 3) and the one shown
 * before it, refreshing the debug info on each real change. Other managers read getPicState to
 * decide whether to request activity info, jump to the start page, ask for the start page in
 * match-start requests, or upload scores. The show and reset methods all write through
 * setPicState; previousPicState is also a public field.
 */
package com.bytedance.gamemvp.manager;

public class PicStateManager {

    public static final int START_MAIN_INFO_PIC_STATE = 1;
    public static final int OTHER_PIC_STATE = 3;
    public static final int IN_GAME_PIC_STATE = 2;
    private static volatile PicStateManager instance;
    public int previousPicState = 0;
    /**
     * Starts on the start picture, so start-page checks pass before any show call.
     */
    private int picState = START_MAIN_INFO_PIC_STATE;

    private PicStateManager() {

    }

    public static PicStateManager getInstance() {
        if (instance == null) {
            synchronized (PicStateManager.class) {
                if (instance == null) {
                    instance = new PicStateManager();
                }
            }
        }
        return instance;
    }

    static String getPicStateName(int picState) {
        if (picState == START_MAIN_INFO_PIC_STATE) {
            return "START_MAIN_INFO_PIC_STATE";
        }
        if (picState == IN_GAME_PIC_STATE) {
            return "IN_GAME_PIC_STATE";
        }
        // Unknown values give an empty name, while getPicStateText falls back to its own default
        // text.
        return picState == OTHER_PIC_STATE ? "OTHER_PIC_STATE" : "";
    }

    /**
     * An unchanged value neither moves previousPicState nor refreshes the debug info.
     */
    private void setPicState(int newPicState) {
        if (newPicState == this.picState) {
            return;
        }
        this.previousPicState = this.picState;
        this.picState = newPicState;
        MatchUiManager.getInstance().refreshDebugInfo();
    }

    public void showInGamePic() {
        setPicState(IN_GAME_PIC_STATE);
    }

    public void showOtherPic() {
        setPicState(OTHER_PIC_STATE);
    }

    public void showStartPic() {
        setPicState(START_MAIN_INFO_PIC_STATE);
    }

    /**
     * Has the same effect as showStartPic; resetOtherPic likewise matches showOtherPic.
     */
    public void resetStartPic() {
        setPicState(START_MAIN_INFO_PIC_STATE);
    }

    public void resetOtherPic() {
        setPicState(OTHER_PIC_STATE);
    }

    public int getPicState() {
        return this.picState;
    }

    public int getPreviousPicState() {
        return this.previousPicState;
    }

    public String getPicStateText() {
        String state = "空状态";
        if (this.picState == START_MAIN_INFO_PIC_STATE) {
            state = "主画面";
        } else if (this.picState == IN_GAME_PIC_STATE) {
            state = "游戏中";
        } else if (this.picState == OTHER_PIC_STATE) {
            state = "其他";
        }
        return state;
    }
}
