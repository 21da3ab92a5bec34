/*
 * Entry point the host app uses to wire up the match feature: a lazily created singleton that, on
 * init, stores the application, sets up the bridge library with a BridgeModule, fills
 * GameManager's match data from the config and registers GameManager for activity lifecycle
 * callbacks. initView then attaches the overlay layout to a window and hands it to MatchUiManager,
 * and start shows the match panel. The position setters and queries pass straight through to the
 * GameManager singleton, but initView and getUIController read what init stored, so init has to
 * come first.
 */
package com.bytedance.gamemvp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bytedance.gamemvp.bridge.BridgeModule;
import com.bytedance.gamemvp.bridge.core.BridgeConfig;
import com.bytedance.gamemvp.manager.GameCallback;
import com.bytedance.gamemvp.manager.GameManager;
import com.bytedance.gamemvp.manager.MatchUiManager;
import com.bytedance.sdk.bridge.b;
import com.bytedance.sdk.bridge.d;

public final class BDGameMatchSDK {

    private static final String TAG = "BDGameMatchSDK";
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile BDGameMatchSDK instance = null;

    private GameManager mGameManager;

    private Context mContext;
    /**
     * Once true, every later init call is ignored, even one with a different config.
     */
    private boolean mHasInit;

    private BDGameMatchSDK() {
    }

    public static BDGameMatchSDK getInstance() {
        if (instance == null) {
            synchronized (BDGameMatchSDK.class) {
                if (instance == null) {
                    instance = new BDGameMatchSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Passes a BridgeConfig with app name nativeapp, then null, then a new BridgeModule to the
     * bridge library calls, in that order; only init calls it.
     */
    private void initBridgeSDK() {
        BridgeConfig bridgeConfig = new BridgeConfig.Builder()
                .setAppName("nativeapp")
                .build();
        b.a.a(bridgeConfig);
        d.a_3.a(null);
        b.a.a(new BridgeModule());
    }

    public Context getContext() {
        return mContext;
    }

    public GameCallback getGameCallback() {
        return GameManager.getInstance().getGameCallback();
    }

    /**
     * Throws NullPointerException before init, because mGameManager is only assigned there.
     */
    public IUIController getUIController() {
        return mGameManager.getUIController();
    }

    public void init(BDGameMatchSDKConfig sdkConfig) {
        if (sdkConfig == null || mHasInit) {
            return;
        }
        // Set before the work below, so if a later step throws, such as registering callbacks on a
        // null application, a second init call will not retry.
        mHasInit = true;
        mContext = sdkConfig.getApplication();
        mGameManager = GameManager.getInstance();
        initBridgeSDK();

        // String.valueOf on a null game id stores the text "null", not null.
        GameManager.getInstance().getMatchData().setGameId(String.valueOf(sdkConfig.getGameId()));
        GameManager.getInstance().getMatchData().setGameName(sdkConfig.getGameName());
        GameManager.getInstance().getMatchData().setScores(sdkConfig.getSecretArray());
        sdkConfig.getApplication().registerActivityLifecycleCallbacks(GameManager.getInstance());
    }

    public void initView(Window window) {
        if (window == null) {
            return;
        }
        // Inflates with the context that init stored, so init must run first; each call adds
        // another root view to the decor view.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.top_root, null, false);
        ViewGroup contentView = (ViewGroup) window.getDecorView();
        contentView.addView(rootView);

        GameManager.getInstance().init(mContext);
        MatchUiManager.getInstance().attachView(rootView);
    }

    public boolean isInMatch() {
        return GameManager.getInstance().hasMatchTime();
    }

    public void setBottomMarqueeViewPosition(float bottomPosition) {
        GameManager.getInstance().setBottomMarqueePosition(bottomPosition);
    }

    public void setGameProvider(IGameProvider provider) {
        GameManager.getInstance().setGameProvider(provider);
    }

    public void setRankViewPosition(float topPosition) {
        GameManager.getInstance().setRankPosition(topPosition);
    }

    public void setSphereViewCenterPosition(float widthPercent, float heightPercent) {
        GameManager.getInstance().setBallCenterPosition(widthPercent, heightPercent);
    }

    public void setSphereViewPosition(float widthPercent, float heightPercent) {
        GameManager.getInstance().setBallPosition(widthPercent, heightPercent);
    }

    public void setTopMarqueeViewPosition(float topPosition) {
        GameManager.getInstance().setTopMarqueePosition(topPosition);
    }

    public void start() {
        GameManager.getInstance().showMatchPanel();
    }
}
