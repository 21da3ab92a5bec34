/*
 * Holds the state of one match: game id and name, scores, activity and match ids, a numeric state,
 * rank and winner details and flags. advanceState turns a match-state value into this class's
 * state, and isInMatchState reads it back; the other members simply store and return a value.
 */
package com.bytedance.gamemvp.manager;

/**
 * Per-match data reached through GameManager.getMatchData(). Package-private setters keep writes
 * inside the manager package.
 */
public class MatchData {
    private String gameId; //游戏id
    private String gameName;
    private int[] scores;
    /**
     * -1 until an activity id is set. The match-over event reports it as a string.
     */
    private long actId = -1L; //活动ID
    /**
     * 0 until setMatchId is called.
     */
    private long matchId = 0L; //比赛ID
    private long lastUpdateTime = 0L;
    /**
     * Starts at 0, the Java default, so isInMatchState is false until advanceState or setState
     * moves it to 2 or above.
     */
    private int state; //对局状态
    /**
     * False until setCheckRank; read through isCheckRankFlag.
     */
    private boolean checkRank = false;
    private boolean foreground;
    private boolean matchMode;
    /**
     * A single string, null until setWinners; its format is whatever the caller stores.
     */
    private String winners;
    private com.bytedance.gamemvp.model.ActivityInfo entranceInfo;
    private String rankUrl;

    public long getActId() {
        return actId;
    }

    void setState(int state) {
        this.state = state;
    }

    void setActId(long actId) {
        this.actId = actId;
    }

    void setEntranceInfo(com.bytedance.gamemvp.model.ActivityInfo activityInfo) {
        this.entranceInfo = activityInfo;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    void setCheckRank(boolean checkRank) {
        this.checkRank = checkRank;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show here.
     */
    public void setScores(int[] scores) {
        this.scores = scores;
    }

    public String getGameName() {
        return this.gameName;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * Maps MatchStateManager states to match-data states: 1→2, 3→3, 5→4. Other values leave state
     * unchanged. All three results satisfy isInMatchState.
     */
    public void advanceState(int matchState) {
        // Example: advanceState(1) sets 2, which makes isInMatchState true; advanceState(0) leaves
        // the state as it was.
        if (matchState == 1) {
            setState(2);
        } else if (matchState == MatchStateManager.MATCHING_STATE) {
            setState(3);
        } else if (matchState == 5) {
            setState(4);
        }
    }

    /**
     * Package-private, like most setters here, so only classes in the manager package assign match
     * ids.
     */
    void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getGameId() {
        return this.gameId;
    }

    public long getMatchId() {
        return this.matchId;
    }

    void setRankUrl(String url) {
        this.rankUrl = url;
    }

    com.bytedance.gamemvp.model.ActivityInfo getEntranceInfo() {
        return this.entranceInfo;
    }

    String getWinners() {
        return this.winners;
    }

    void setWinners(String winners) {
        this.winners = winners;
    }

    String getRankUrl() {
        return this.rankUrl;
    }

    boolean isCheckRankFlag() {
        return this.checkRank;
    }

    long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public int getState() {
        return this.state;
    }

    /**
     * False only for the initial 0 or 1. True for 2, 3, 4 or higher.
     */
    public boolean isInMatchState() {
        // Example: state 4 after advanceState(5) gives true; a fresh object, state 0, gives false.
        return this.state >= 2;
    }

    void setMatchMode(boolean matchMode) {
        this.matchMode = matchMode;
    }

    boolean isMatchMode() {
        return this.matchMode;
    }

    public boolean isForeground() {
        return this.foreground;
    }

    public int[] getScores() {
        return this.scores;
    }
}
