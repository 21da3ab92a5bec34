/*
 * Holds the match-flow state (1 not signed up, MATCHING_STATE 3 matching, 5 in match) and the
 * state before it. On each change it calls every registered listener and then refreshes the debug
 * info. GameManager registers its listener in init; GameManager and MatchTimer call setState.
 */
package com.bytedance.gamemvp.manager;

import java.util.ArrayList;
import java.util.List;

public class MatchStateManager {

    public static final int MATCHING_STATE = 3;//匹配中
    private static volatile MatchStateManager instance;
    private final int initialState = 0;
    private List<StateListener> listeners;
    private int previousState = 0;
    private int state = 0;

    private MatchStateManager() {

    }

    public static MatchStateManager getInstance() {
        if (instance == null) {
            synchronized (MatchStateManager.class) {
                if (instance == null) {
                    instance = new MatchStateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Listeners receive the new state first, then the previous one; the list is created by the
     * first addListener, so setState needs a registered listener beforehand.
     */
    private void notifyListeners() {
        for (StateListener l : this.listeners) {
            l.onStateChanged(this.state, this.previousState);
        }
        MatchUiManager.getInstance().refreshDebugInfo();
    }

    void setState(int newState) {
        // An unchanged state keeps previousState as it is and notifies no one.
        if (newState == getState()) {
            return;
        }
        this.previousState = this.state;
        this.state = newState;
        notifyListeners();
    }

    void addListener(StateListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    int getState() {
        return this.state;
    }

    int getPreviousState() {
        return this.previousState;
    }

    public String getStateText() {
        if (state == 1) {
            return "未报名";
        } else if (state == MATCHING_STATE) {
            return "匹配中";
        } else if (state == 5) {
            return "比赛中";
        }

        return "默认";
    }

    interface StateListener {
        void onStateChanged(int newState, int oldState);
    }
}
