/*
 * Holds an eagerly created singleton whose InitMatchSDK builds a BDGameMatchSDKConfig from the
 * application context with a fixed game id, game name and secret array. It then initializes the
 * shared BDGameMatchSDK instance that TTMatchEvent later configures and drives.
 */
package com.syverel.ttmatch;

import android.app.Application;

import com.bytedance.gamemvp.BDGameMatchSDK;
import com.bytedance.gamemvp.BDGameMatchSDKConfig;

public class TTMatch {

    private static TTMatch sInstance = new TTMatch();

    public static TTMatch getInstance() {
        return sInstance;
    }

    public void InitMatchSDK(Application app){
        BDGameMatchSDKConfig config = new BDGameMatchSDKConfig.Builder()
                .setContext(app)
                .setGameId("YOUR_GAME_ID")
                .setGameName("\u6d88\u706d\u75c5\u6bd2")   // 填入游戏名称
                .setSecretArray(new int[]{0})    // 设置混淆数组
                .build();

        BDGameMatchSDK.getInstance().init(config);
    }

}
