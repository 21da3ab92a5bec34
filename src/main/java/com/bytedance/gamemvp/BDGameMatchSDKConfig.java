/*
 * Holds the application, game id, game name and int array that BDGameMatchSDK.init reads; the
 * nested Builder collects the same four values through chained setters, and build passes them to
 * the constructor.
 */
package com.bytedance.gamemvp;

import android.app.Application;

public class BDGameMatchSDKConfig {

    private Application application;
    private String gameId;
    private String gameName;
    private int[] secretArray;

    public BDGameMatchSDKConfig(Application application, String gameId, String gameName, int[] secretArray) {
        this.application = application;
        this.gameId = gameId;
        this.gameName = gameName;
        // The array reference is kept as given, so later changes to the caller's array show
        // through getSecretArray.
        this.secretArray = secretArray;
    }

    public Application getApplication() {
        return application;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public int[] getSecretArray() {
        return secretArray;
    }

    public static class Builder {
        private Application mApplication;
        private String mGameId;
        private String mGameName;
        private int[] mSecretArray;

        /**
         * Nothing is validated: any setter left uncalled leaves its field null in the built
         * config.
         */
        public BDGameMatchSDKConfig build() {
            return new BDGameMatchSDKConfig(mApplication, mGameId, mGameName, mSecretArray);
        }

        public Builder setContext(Application context) {
            mApplication = context;
            return this;
        }

        public Builder setGameId(String gameId) {
            mGameId = gameId;
            return this;
        }

        public Builder setGameName(String gameName) {
            mGameName = gameName;
            return this;
        }

        public Builder setSecretArray(int[] secretArray) {
            mSecretArray = secretArray;
            return this;
        }
    }
}
