/*
 * Builds the game screen: onCreate makes a WebView with JavaScript on, exposes PageBridge to the
 * page as window.android and points TTSDKHelper's script runner at that same WebView. Then it
 * starts sound, ads, the match SDK, approval, logging and Umeng analytics, and only after that
 * loads the bundled index.html. The lifecycle callbacks pass foreground and background changes,
 * permission results and photo crop results on to the helpers. PageBridge's methods forward each
 * page call to a TTSDKHelper static method of the same name, so the page and the helper are joined
 * through this activity.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.syverel.ads.TTAds;
import com.syverel.game.AudioEngine;
import com.syverel.game.ImageCrop;
import com.syverel.game.SyverelGame;
import com.syverel.game.sdk.TTSDKHelper;
import com.syverel.log.TTLog;
import com.syverel.umeng.Umeng;
import com.syverel.viruswar.jrtt.R;

import java.util.HashMap;

/**
 * The start: shows the game page in a WebView and sets the page bridge, ads, match SDK, sound,
 * approval and analytics going.
 */
public class MainActivity extends Activity {
    /**
     * The page reaches the app as window.android.
     */
    public static final String BRIDGE_NAME = "android";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // An object added with addJavascriptInterface only reaches a page loaded afterwards, so
        // this has to come before the loadUrl at the end of onCreate.
        webView.addJavascriptInterface(new PageBridge(), BRIDGE_NAME);
        setContentView(webView);
        // The anonymous caller holds the final webView, so every script TTSDKHelper passes to
        // runJS is evaluated in the game page; the null callback throws away whatever the script
        // returns.
        TTSDKHelper.setJSCaller(new TTSDKHelper.JSCaller() {
            @Override
            public void runJS(String script) {
                webView.evaluateJavascript(script, null);
            }
        });

        SyverelGame.setActivity(this);
        AudioEngine.init(this);
        TTSDKHelper helper = TTSDKHelper.getInstance();
        String appName = getString(R.string.app_name);
        String channel = getString(R.string.umeng_channel);
        helper.initChannel(channel);
        // The ad set-up runs in three steps in this order: configure with the app name, the ad app
        // id and the current orientation, then initAds with this activity, then createAds with the
        // slot ids.
        helper.configAds(getApplication(), appName, getString(R.string.tt_ads_aId),
                getResources().getConfiguration().orientation, false);
        helper.initAds(this);
        // Four ad types each get their code id from a string resource; the map is handed whole to
        // createAds.
        HashMap<TTAds.AdsType, String> ads = new HashMap<>();
        ads.put(TTAds.AdsType.RewardVideo, getString(R.string.tt_ads_reward_code_id));
        ads.put(TTAds.AdsType.RewardVideo2, getString(R.string.tt_ads_reward2_code_id));
        ads.put(TTAds.AdsType.Interaction, getString(R.string.tt_ads_interaction_code_id));
        ads.put(TTAds.AdsType.FullScreenVideo, getString(R.string.tt_ads_full_screen_code_id));
        helper.createAds(ads);
        helper.initMatchSDK(getApplication());
        helper.initMatchSDKViewInterface(getWindow());
        TTSDKHelper.initApprove(this);
        TTSDKHelper.getCommonConfig();
        // Logging gets the same app name and channel as the ads and Umeng, plus an app id read as
        // an integer resource.
        helper.initLog(this, appName, channel, getResources().getInteger(R.integer.tt_log_app_id));
        Umeng.config(this, getString(R.string.umeng_app_key), channel, null, null);
        Umeng.init(this);

        // Loaded last, after every set-up call above has returned, so the page's first bridge
        // calls find the helpers already configured.
        webView.loadUrl("file:///android_asset/index.html");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume passes true and onPause passes false, so the helper, sound and log always hear
        // the same visible state.
        TTSDKHelper.onAppStateChanged(true);
        AudioEngine.onEnterForeground();
        TTLog.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TTSDKHelper.onAppStateChanged(false);
        AudioEngine.onEnterBackground();
        TTLog.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TTSDKHelper.onPermission(requestCode, permissions, grantResults);
        TTLog.onPermission(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two SyverelGame photo request codes go to ImageCrop; any other result gets only
        // the super call.
        if (requestCode == SyverelGame.PHOTO_ZOOM || requestCode == SyverelGame.PHOTO_RESULT) {
            ImageCrop.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * What the page calls: its JSON messages and the sound calls.
     */
    public static class PageBridge {
        @JavascriptInterface
        public void callAndroid(String json) {
            TTSDKHelper.callAndroid(json);
        }

        @JavascriptInterface
        public int load(String path) {
            return TTSDKHelper.load(path);
        }

        @JavascriptInterface
        public int play(String path, boolean loop) {
            return TTSDKHelper.play(path, loop);
        }

        @JavascriptInterface
        public void stop(int soundId) {
            TTSDKHelper.stop(soundId);
        }

        @JavascriptInterface
        public void stopAll() {
            TTSDKHelper.stopAll();
        }

        @JavascriptInterface
        public void setMuted(boolean muted) {
            TTSDKHelper.setMuted(muted);
        }
    }
}
