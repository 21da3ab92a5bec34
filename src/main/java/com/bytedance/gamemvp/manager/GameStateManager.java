/*
 * Tracks whether the app is in game mode (1) or match mode (2), and on each real change updates or
 * hides the ball through MatchUiManager and then refreshes the debug info. updateByProvider picks
 * the mode from remaining match time, and GameManager's state listener calls startGame when a
 * match ends.
 */
package com.bytedance.gamemvp.manager;

public class GameStateManager {
    private static volatile GameStateManager instance;

    public static int STATE_GAME = 1;
    public static int STATE_MATCH = 2;

    /**
     * Static and starting in game mode, so the value does not depend on when the singleton is
     * built.
     */
    private static int state = STATE_GAME;

    private GameStateManager() {

    }

    private void setState(int newState) {
        // Setting the current mode again skips the ball and debug refresh.
        if (newState == state) {
            return;
        }
        state = newState;
        refreshView();
    }


    public static GameStateManager getInstance() {
        if (instance == null) {
            synchronized (GameStateManager.class) {
                if (instance == null) {
                    instance = new GameStateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Game mode updates the ball, match mode hides it. Both paths then refresh the debug info.
     */
    private void refreshView() {
        if (GameStateManager.getInstance().getState() == STATE_GAME) {
            MatchUiManager.getInstance().updateBall();
        } else {
            MatchUiManager.getInstance().hideBall();
        }
        MatchUiManager.getInstance().refreshDebugInfo();
    }

    public int getState() {
        return state;
    }

    public void startGame() {
        setState(STATE_GAME);
    }

    public void startMatch() {
        setState(STATE_MATCH);
    }

    public void updateByProvider() {
        // Remaining match time above zero means match mode; zero or less means game mode.
        if (GameManager.getInstance().hasMatchTime()) {
            setState(STATE_MATCH);
        } else {
            setState(STATE_GAME);
        }
    }

    public String getStateText() {
        if (state == STATE_GAME) {
            return "开始游戏";
        } else if (state == STATE_MATCH) {
            return "开始比赛";
        }

        return "空状态";
    }
}
