/*
 * Bridges a JavaScript game layer and native Android services in both directions. Native events
 * from the ads, logging/AB test, match and approve SDKs are wrapped as JSON {"action":...,
 * "data":{...}} and handed to callJS, which posts to the main looper and has the registered
 * JSCaller run window.callJs with that JSON. JS requests arrive through callAndroid, are posted to
 * the same looper, and processCallAndroid dispatches them by action and then by event, type or
 * method. State is shared through static fields: sActivity for every UI, system and package call,
 * jsCaller, rewardVideType, and base64 for a pending photo save. setJSCaller must run before any
 * message can reach JS, and configAds must run before createAds or orientation 0 is sent.
 */
package com.syverel.game.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.Window;

import com.syverel.ads.TTAds;
import com.syverel.ads.listeners.AdsCallback;
import com.syverel.approve.Approve;
import com.syverel.approve.ApproveCallback;
import com.syverel.game.AppUtil;
import com.syverel.game.AudioEngine;
import com.syverel.log.ABTestCallBack;
import com.syverel.log.TTLog;
import com.syverel.ttmatch.IMatchListener;
import com.syverel.ttmatch.TTMatch;
import com.syverel.ttmatch.TTMatchEvent;
import com.syverel.viruswar.jrtt.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class TTSDKHelper {
    /**
     * Eagerly created singleton returned by getInstance; channel, oritention and adsCodeIds live
     * on it, while the rest of the state is static.
     */
    private static TTSDKHelper sInstance = new TTSDKHelper();
    private static String TAG = "TTSDKHelper";
    /**
     * Set by initLog(Activity) and initAds, and used by the clipboard, dialog, vibration, URL,
     * photo, version and close handlers; if it is still null those calls throw, and
     * processCallAndroid's catch swallows the exception.
     */
    public static Activity sActivity;
    /**
     * Set by initChannel and read by the "channel" system request; while it is null sendChannel
     * sends nothing.
     */
    private String channel;
    /**
     * Set by configAds and copied into the reward video and full-screen ad configs.
     */
    private int oritention;
    /**
     * Assigned by createAds; each config method looks up its own ad type here, and a missing key
     * gives null, which JSONObject.put treats as removing "codeId".
     */
    private HashMap<TTAds.AdsType, String> adsCodeIds;
    /**
     * Main-looper handler used in both directions, so JS is run and JS requests are handled on the
     * UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * While null, callJS logs an error and drops the message.
     */
    private static JSCaller jsCaller = null;
    /**
     * Set by the JS "rewardVidoeType" system request. With 0 the ad callbacks also update the
     * TTAds loading and ready flags and retry after errors; with 1 error messages are blanked and
     * no flags are touched; any other value keeps messages and skips the flag updates.
     */
    private static int rewardVideType = 0;

    public static TTSDKHelper getInstance() {
        return sInstance;
    }

    public static void setJSCaller(JSCaller caller) {
        jsCaller = caller;
    }
    /**
     * Configures logging without an AB-test callback and without storing an activity.
     */
    public void initLog(Context context, String appName, String channel, int appId){
        TTLog.config(context, appName, channel, appId);
    }
    /**
     * Besides configuring logging, stores the activity and forwards each AB-test config delivered
     * to the callback to JS through getABTesting.
     */
    public void initLog(Activity activity, String appName, String channel, int appId){
        sActivity = activity;
        TTLog.config(activity, appName, channel, appId, new ABTestCallBack() {
            @Override
            public void postData(JSONObject config) {
                getABTesting(config);
            }
        });
    }
    /**
     * Read later by the "channel" system request in processCallAndroid.
     */
    public void initChannel(String ch) {
        this.channel = ch;
    }
    /**
     * Stores orientation before any ad is created, because the config methods called from
     * createAds read it.
     */
    public void configAds(Application application, String appName, String appId, int oritention, boolean isDebug) {
        this.oritention = oritention;
        TTAds.config(application, appName, appId, isDebug);
    }

    /**
     * Registers one callback for all ad types; each event is turned into a {"type","event",...}
     * object and sent to JS under action "ads".
     */
    public void initAds(final Activity context) {
        sActivity = context;
        AdsCallback callback = new AdsCallback() {

            @Override
            public void onError(TTAds.AdsType type, int code, String message) {
                try {
                    JSONObject eventData = new JSONObject();
                    eventData.put("type", type.toString());
                    eventData.put("event", "error");
                    eventData.put("code", code);
                    // Mode 1 still sends the error code but replaces the message with an empty
                    // value.
                    if(rewardVideType==1){
                        eventData.put("message", "");
                    }else{
                        eventData.put("message", message);
                    }
                    callJSAds(eventData);
                    if(rewardVideType==0){
                        if (TTAds.AdsType.RewardVideo.toString() == type.toString()) {
                            TTAds.isLoadingNowOfAd = false;
                            TTAds.loadVideoAdsWithNum(1);
                        } else {
                            TTAds.isLoadingNowOfAd2 = false;
                            // java.util.Timer runs the task on its own background thread, not the
                            // main looper. Each error in this branch creates a new Timer, waits
                            // 1500 ms before reloading, then ends the Timer's thread.
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    TTAds.loadVideoAdsWithNum(0);
                                    timer.cancel();
                                }
                            }, 1500);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoaded(TTAds.AdsType type) {
                try {
                    JSONObject eventData = new JSONObject();
                    eventData.put("type", type.toString());
                    eventData.put("event", "loaded");
                    callJSAds(eventData);
                    if(rewardVideType==0){
                        if (TTAds.AdsType.RewardVideo.toString() == type.toString()) {
                            TTAds.isRewardedVideoReady = true;
                            TTAds.isLoadingNowOfAd = false;
                        } else if (TTAds.AdsType.RewardVideo2.toString() == type.toString()) {
                            TTAds.isRewardedVideoReady2 = true;
                            TTAds.isLoadingNowOfAd2 = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onShow(TTAds.AdsType type) {
                try {
                    JSONObject eventData = new JSONObject();
                    eventData.put("type", type.toString());
                    eventData.put("event", "show");
                    callJSAds(eventData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete(TTAds.AdsType type, boolean isVerfiy) {
                try {
                    JSONObject eventData = new JSONObject();
                    eventData.put("type", type.toString());
                    eventData.put("event", "complete");
                    eventData.put("complete", isVerfiy);
                    callJSAds(eventData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClose(TTAds.AdsType type) {
                try {
                    JSONObject eventData = new JSONObject();
                    eventData.put("type", type.toString());
                    eventData.put("event", "close");
                    callJSAds(eventData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardVerify(boolean isVerfiy) {
                try {
                    JSONObject eventData = new JSONObject();
                    eventData.put("type", TTAds.AdsType.RewardVideo.toString());
                    eventData.put("event", "verify");
                    eventData.put("verify", isVerfiy);
                    callJSAds(eventData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Hands the callback to TTAds; ad events reach JS only after this call and after a
        // JSCaller is set.
        TTAds.initAds(context, callback);
    }

    /**
     * For each entry, creates the ad and then pushes its JSON config; types without a case only
     * get TTAds.createAds. Iteration follows HashMap order, not the caller's insertion order.
     */
    public void createAds(HashMap<TTAds.AdsType, String> ads) {
        // Must be stored before the loop, since each config method reads its code id from this
        // map.
        adsCodeIds = ads;

        Iterator<TTAds.AdsType> iter = ads.keySet().iterator();
        while (iter.hasNext()) {
            TTAds.AdsType type = iter.next();
            TTAds.createAds(type);

            switch (type) {
                case RewardVideo: //激励视频
                    this.configRewardVideo();
                    break;
                case RewardVideo2: //激励视频2
                    this.configRewardVideo2();
                    break;
                case Interaction: //插屏
                    this.configInteraction();
                    break;
                case FullScreenVideo: //全屏广告
                    this.configFullScreen();
                    break;

            }
        }
    }

    /**
     * Sends codeId, name, count 1, userId and orientation; any exception is swallowed silently, so
     * a failed config leaves no trace.
     */
    public void configRewardVideo() {
        JSONObject data = new JSONObject();
        try {
            data.put("codeId", adsCodeIds.get(TTAds.AdsType.RewardVideo));
            data.put("name", "reward");
            data.put("count", 1);
            data.put("userId", "");
            data.put("orientation", this.oritention);
            TTAds.configAds(TTAds.AdsType.RewardVideo, data.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Same fields as the first reward video, including the name "reward", but keyed by the
     * RewardVideo2 code id.
     */
    public void configRewardVideo2() {
        JSONObject data = new JSONObject();
        try {
            data.put("codeId", adsCodeIds.get(TTAds.AdsType.RewardVideo2));
            data.put("name", "reward");
            data.put("count", 1);
            data.put("userId", "");
            data.put("orientation", this.oritention);
            TTAds.configAds(TTAds.AdsType.RewardVideo2, data.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Sends only codeId; no orientation is passed for this type.
     */
    public void configInteraction() {
        JSONObject data = new JSONObject();
        try {
            data.put("codeId", adsCodeIds.get(TTAds.AdsType.Interaction));
            TTAds.configAds(TTAds.AdsType.Interaction, data.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Sends codeId and the stored orientation.
     */
    public void configFullScreen() {
        JSONObject data = new JSONObject();
        try {
            data.put("codeId", adsCodeIds.get(TTAds.AdsType.FullScreenVideo));
            data.put("orientation", this.oritention);
            TTAds.configAds(TTAds.AdsType.FullScreenVideo, data.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Wraps an ad event as {"action":"ads","data":data}.
     */
    private static void callJSAds(JSONObject data) {
        try {
            JSONObject jsData = new JSONObject();
            jsData.put("action", "ads");
            jsData.put("data", data);
            callJS(jsData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Wraps a reply as {"action":"system","data":data}; the device id, channel, version code,
     * dialog and approve replies all go through here.
     */
    private static void callJSSystem(JSONObject data) {
        try {
            JSONObject jsData = new JSONObject();
            jsData.put("action", "system");
            jsData.put("data", data);
            callJS(jsData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inverts the flag: isForceground true gives {"method":"background","isBackground":false}, and
     * false gives true.
     */
    private static void callAppState(boolean isForceground){
        try {
            JSONObject jsData = new JSONObject();
            jsData.put("action", "system");
            JSONObject json = new JSONObject();
            json.put("method","background");
            json.put("isBackground",!isForceground);
            jsData.put("data", json);
            callJS(jsData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells JS that native sound was stopped; called from stopAll after AudioEngine.stopAll.
     */
    private static void callSoundState(){
        try {
            JSONObject jsData = new JSONObject();
            jsData.put("action", "system");
            JSONObject json = new JSONObject();
            json.put("method","soundStop");
            jsData.put("data", json);
            callJS(jsData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * ABTesting
     *
     * */
    public void getABTesting(JSONObject data) {
            // Wraps the config object under action "ABtest"; called from the callback registered
            // by initLog(Activity).
            try {
                JSONObject jsData = new JSONObject();
                jsData.put("action", "ABtest");
                jsData.put("data", data);
                callJS(jsData.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Escapes the JSON and posts the script to the main thread, so callers on any thread can use
     * it; with no JSCaller the message is lost.
     */
    private static void callJS(final String jsParamInfo) {
        if (jsCaller == null) {
            Log.e(TAG, "You must implement interface JSCaller, and use TTSDKHelper.setJSCaller() to set JSCaller");
        } else {
            try {
                // escape for embedding in a single-quoted JS string literal
                final String escapedParamInfo = jsParamInfo.replace("\\", "\\\\").replace("'", "\\'");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: payload {"k":"a'b"} becomes window.callJs('{"k":"a\'b"}');
                        // backslashes are doubled before quotes are escaped, so the added
                        // backslashes are not doubled again.
                        String jsCallJS = "window.callJs('" + escapedParamInfo + "');";
                        jsCaller.runJS(jsCallJS);
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * js调用android方法
     *
     * */
    public static void callAndroid(final String jsonStr) {
        // Posting means the request is handled on the main thread whatever thread calls
        // callAndroid.
        handler.post(new Runnable() {
            @Override
            public void run() {
                processCallAndroid(jsonStr);
            }
        });
    }

    //sound effects
    public static int load(final String  path){
        // The sound methods pass straight through to AudioEngine and return its ids unchanged.
        return AudioEngine.load(path);
    }
    public static int play(String path,boolean isLoop){
        return AudioEngine.play(path,isLoop);
    }
    public static void setMuted(boolean flag){
        AudioEngine.setMuted(flag);
    }

    /**
     * Also notifies JS with a "soundStop" system message.
     */
    public static void stopAll(){
        AudioEngine.stopAll();
        callSoundState();
    }
    public static void stop(int soundId){
        AudioEngine.stop(soundId);
    }

    /**
     * Expects {"action":..., "data":{...}}. A missing key, a wrong type or an unknown ad type name
     * throws, and the empty catch drops the request silently; unknown action, event or method
     * strings fall through with no effect.
     */
    private static void processCallAndroid(final String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String action = jsonObject.getString("action");
            JSONObject data = jsonObject.getJSONObject("data");

            switch (action) {
                case "ads":
                    String type = data.getString("event");
                    // valueOf throws for a name that is not an AdsType constant, so such a request
                    // does nothing.
                    TTAds.AdsType actionType = TTAds.AdsType.valueOf(data.getString("type"));
                    switch (type) {
                        case "load":
                            // The reward video loads through loadVideoAdsWithNum(0); every other
                            // type goes through loadAds.
                            if (actionType == TTAds.AdsType.RewardVideo) {
                                TTAds.loadVideoAdsWithNum(0);
                            } else {
                                TTAds.loadAds(actionType);
                            }
                            break;

                        case "show":
                            // The reward video is shown through playVideoAds; every other type
                            // goes through showAds.
                            if (actionType == TTAds.AdsType.RewardVideo) {
                                TTAds.playVideoAds();
                            } else {
                                TTAds.showAds(actionType);
                            }
                            break;
                    }
                    break;

                case "log":
                    // For logs, the fields sit one level deeper in data.data. If that object is
                    // absent, json is null and every case but "active" throws and is dropped.
                    JSONObject json = data.optJSONObject("data");
                    type = data.getString("type");
                    switch (type) {
                        case "register":
                            TTLog.setRegister(json.getString("register_way"), json.getBoolean("isSuccessed"));
                            break;
                        case "pay":
                            // All eight fields are required; one missing or mistyped field throws
                            // and no purchase is logged.
                            TTLog.setPurchase(json.getString("prop"), json.getString("prop_is"),
                                    json.getString("paymentamount"), json.getInt("paymentcount"),
                                    json.getString("paystyle"), json.getString("paychannel"),
                                    json.getBoolean("isSuccessed"), json.getInt("prop_lev"));
                            break;
                        case "active":
                            // Uses the stored activity, so it needs initLog(Activity) or initAds
                            // to have run.
                            TTLog.activeUser(sActivity);
                            break;
                        case "userId":
                            TTLog.setUserUniqueID(json.getString("uid"));
                            break;
                        case "event":
                            // A missing header goes through as null: sendEvent then drops the event.
                            TTLog.sendEvent(json.getString("eventName"), json.optJSONObject("header"),
                                    json.optJSONObject("value"));
                            break;
                    }

                    break;
                case "system":
                    String method = data.getString("method");
                    switch (method) {
                        case "vibrate":
                            // "pattern" may be an array or one number: [0,200,100,200] builds a
                            // four-element pattern, while 300 builds {300}. "repeat" defaults to
                            // -1, which Vibrator treats as no repeat.
                            JSONArray patternJson = data.optJSONArray("pattern");
                            long[] pattern;
                            if (patternJson != null) {
                                pattern = new long[patternJson.length()];
                                for (int i = 0; i < pattern.length; ++i) {
                                    pattern[i] = patternJson.getLong(i);
                                }
                            } else {
                                pattern = new long[]{data.getLong("pattern")};
                            }

                            vibrate(pattern, data.optInt("repeat", -1));
                            break;
                        case "dialog":
                            showDialog(data);
                            break;
                        case "shake":
                            // Reuses the static one-element array; its length of 1 makes vibrate
                            // use the single-duration overload. Every write happens on the main
                            // thread because processCallAndroid only runs from the posted
                            // Runnable.
                            shake[0]=data.getLong("duration");
                            vibrate(shake,-1);
                            break;
                        case "copyText":
                            // Places the text on the clipboard as plain text under the label
                            // "Label".
                            ClipboardManager cm = (ClipboardManager) sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData mClipData = ClipData.newPlainText("Label", data.getString("text"));
                            cm.setPrimaryClip(mClipData);
                            break;
                        case "channel":
                            // A static method reaching the instance field through the singleton; a
                            // null channel means no reply.
                            sendChannel(getInstance().channel);
                            break;
                        case "deviceId":
                            // A null device id means no reply is sent.
                            sendDeviceId(AppUtil.getDeviceId());
                            break;
                        case "versionCode":
                            sendVersionCode();
                            break;
                        case "openRealName":
                            openRealName();
                            break;
                        case "openUrl":
                            openUrl(data.getString("url"));
                            break;
                        case "savePhoto":
                            savePhoto(data.getString("imageData"));
                            break;
                        case "checkApk":
                            checkApk(data.getString("channel"), data.getString("url"));
                            break;
                        case "login":
                            approveLoing(data.getString("userId"));
                            break;
                        case "rewardVidoeType":
                            // Changes how later ad callbacks behave; see rewardVideType.
                            rewardVideType=data.getInt("type");
                            break;
                        case "close":
                            // Finishes the stored activity.
                            sActivity.finish();
                            break;
                    }
                    break;
                case "match":
                    // Match values arrive as strings and are parsed here, e.g. "12.5" becomes
                    // 12.5f; a non-numeric string throws NumberFormatException and the request is
                    // dropped.
                    String matchType = data.getString("type");
                    switch (matchType) {
                        case "pnor":
                            TTMatchEvent.getInstance().onClickPriceNormal();
                            break;
                        case "pads":
                            TTMatchEvent.getInstance().onClickPriceAD();
                            break;
                        case "startmatch":
                            TTMatchEvent.getInstance().onClickStartMatch();
                            break;
                        case "startnormal":
                            TTMatchEvent.getInstance().onClickStartGame();
                            break;

                        case "start":
                            float valueT = Float.parseFloat(data.getString("valueT"));
                            float valueB = Float.parseFloat(data.getString("valueB"));
                            TTMatchEvent.getInstance().startGameSDK(valueT, valueB);
                            break;
                        case "syncscore":
                            float value = Float.parseFloat(data.getString("value"));
                            TTMatchEvent.getInstance().SyncScore(value);
                            break;
                        case "tofinish":
                            // Syncs the final score first so the finish call runs after the latest
                            // value is set.
                            float score = Float.parseFloat(data.getString("value"));
                            TTMatchEvent.getInstance().SyncScore(score);
                            TTMatchEvent.getInstance().onClickFinishGame();
                            break;
                        case "tosdknor":
                            TTMatchEvent.getInstance().toSDKNormal();
                            break;
                        case "tosdkmatch":
                            TTMatchEvent.getInstance().toSDKMatch();
                            break;
                        case "hide":
                            TTMatchEvent.getInstance().Hide();
                            break;
                        case "show":
                            TTMatchEvent.getInstance().Show();
                            break;
                        case "tellad":
                            // Boolean.parseBoolean gives true only for "true" in any letter case;
                            // every other string gives false.
                            boolean ready = Boolean.parseBoolean(data.getString("value"));
                            TTMatchEvent.getInstance().tellSDKVideoIsReady(ready);
                            break;
                        case "nickname":
                            // Writes the field directly instead of calling a method.
                            TTMatchEvent.getInstance().nickName = data.getString("value");
                            break;
                        case "top":
                            float height = Float.parseFloat(data.getString("value"));
                            TTMatchEvent.getInstance().setTopSDKUIHeight(height);
                            break;
                    }
                    break;
                case "ABtest":
                    // Only "ABtestGetConfig" is handled; other types do nothing.
                    String abtestType = data.getString("type");
                    switch (abtestType) {
                        case "ABtestGetConfig":
                            TTLog.getABTestConfigs();
                            break;
                    }
                    break;
            }

        } catch (Exception e) {
        }

    }

    /**
     * Forwards the foreground flag; callAppState inverts it into isBackground.
     */
    public static void onAppStateChanged(boolean isAppForceground) {
        callAppState(isAppForceground);
    }
    /**
     * Sends {"method":"deviceId","deviceId":id}, or nothing when id is null.
     */
    private static void sendDeviceId(String id) {
        try {
            if (id != null) {
                JSONObject ret = new JSONObject();
                ret.put("method", "deviceId");
                ret.put("deviceId", id);
                callJSSystem(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends {"method":"channel","channel":id}, or nothing when id is null.
     */
    private static void sendChannel(String id){
        try {
            if (id != null) {
                JSONObject ret = new JSONObject();
                ret.put("method", "channel");
                ret.put("channel", id);
                callJSSystem(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the string under the "channel" key with method "system", or nothing when it is null.
     */
    private static void uiLog(String id){
        try {
            if (id != null) {
                JSONObject ret = new JSONObject();
                ret.put("method", "system");
                ret.put("channel", id);
                callJSSystem(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the package versionCode, which is 0 when the lookup fails.
     */
    private static void sendVersionCode() {
        try {
            JSONObject ret = new JSONObject();
            ret.put("method", "versionCode");
            ret.put("versionCode", getVersionCode());
            callJSSystem(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends back the id JS passed to showDialog along with true for the positive button and false
     * for the negative one.
     */
    private static void sendDialogCallback(int id, boolean ok) {
        try {
            JSONObject ret = new JSONObject();
            ret.put("method", "dialog");
            ret.put("id", id);
            ret.put("ok", ok);
            callJSSystem(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "id" is required; title, message and each button are added only when their key is present.
     * Example: {"id":7,"ok":"Yes","cancel":"No"} and a tap on Yes sends
     * {"method":"dialog","id":7,"ok":true}. Dismissing with back or an outside tap sends no reply,
     * since no cancel listener is set.
     */
    private static void showDialog(JSONObject info) {
        try {
            final int id = info.getInt("id");

            AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
            if (info.has("title")) {
                builder.setTitle(info.getString("title"));
            }
            if (info.has("message")) {
                builder.setMessage(info.getString("message"));
            }
            if (info.has("ok")) {
                builder.setPositiveButton(info.getString("ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendDialogCallback(id, true);
                    }
                });
            }
            if (info.has("cancel")) {
                builder.setNegativeButton(info.getString("cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendDialogCallback(id, false);
                    }
                });
            }
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * One-element duration buffer shared by every "shake" request.
     */
    private static long[] shake=new long[1];
    /**
     * A single-element array uses the plain duration overload and ignores repeat; a longer array
     * is passed as a pattern with the repeat index.
     */
    private static void vibrate(long[] pattern, int repeat) {
        Vibrator vibrator = (Vibrator) sActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (pattern.length == 1) {
            vibrator.vibrate(pattern[0]);

        } else {
            vibrator.vibrate(pattern, repeat);
        }
    }
    /**
     * Compares the JS-supplied channel with a channel string resource and opens the download URL
     * only on an exact match.
     */
    private static void checkApk(String check,String downurl) {
        String metaValue = sActivity.getString(R.string.umeng_channel);
        if (metaValue.equals(check)){
            openUrl(downurl);
        }
    }
    /**
     * Returns true when the package named in the literal is installed; NameNotFoundException is
     * logged and gives false.
     */
    private static boolean hasTaptap(){
        PackageInfo packageInfo = null;
        try {
            packageInfo = sActivity.getPackageManager().getPackageInfo("com.taptap", 0);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Starts an ACTION_VIEW intent; if no app can handle it, startActivity throws
     * ActivityNotFoundException to the caller.
     */
    private static void openUrl(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        sActivity.startActivity(intent);
    }
    /**
     * Reads versionCode from this app's PackageInfo and falls back to 0 on any exception.
     */
    private static int getVersionCode() {
        try {
            Context context = sActivity.getApplicationContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
    /*
     * Match SDK
     */
    public void callJSMatch(JSONObject data) {
        // Wraps a match event as {"action":"match","data":data}.
        try {
            JSONObject jsData = new JSONObject();
            jsData.put("action", "match");
            jsData.put("data", data);
            callJS(jsData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the application to the match SDK's own initialisation.
     */
    public void initMatchSDK(Application res) {
        TTMatch.getInstance().InitMatchSDK(res);
    }
    /*
     * Match SDK
     */
    public void initMatchSDKViewInterface(final Window window) {

        // 1.init view;
        TTMatchEvent.getInstance().initSDKView(window);
        //2.init Interface
        TTMatchEvent.getInstance().initSDKInterface(new IMatchListener() {
            // Each listener callback sends {"type":...} to JS under action "match"; counts are
            // sent as strings, so 3 becomes "3".
            @Override
            public void onTakeGameProp(final int count) {
                try {
                    JSONObject jsData = new JSONObject();
                    jsData.put("type", "norprice");
                    jsData.put("count", String.valueOf(count));
                    callJSMatch(jsData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onWatchVideoTakeGameProp(final int count) {
                try {
                    JSONObject jsData = new JSONObject();
                    jsData.put("type", "adsprice");
                    jsData.put("count", String.valueOf(count));
                    callJSMatch(jsData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMatchStart() {
                try {
                    JSONObject jsData = new JSONObject();
                    jsData.put("type", "matchstart");
                    callJSMatch(jsData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMatchEnd() {
                try {
                    JSONObject jsData = new JSONObject();
                    jsData.put("type", "matchend");
                    callJSMatch(jsData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJump2StartMatchCourt() {
                try {
                    JSONObject jsData = new JSONObject();
                    jsData.put("type", "court");
                    callJSMatch(jsData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCallVideoAd() {
                try {
                    JSONObject jsData = new JSONObject();
                    jsData.put("type", "callad");
                    callJSMatch(jsData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 保存图片到相册的权限请求码
     */
    public static int REQUEST_SAVE_PHOTO = 10002;

    /**
     * Stores the image string first so onPermission can retry the save after a grant. The first
     * save attempt swallows a SecurityException, and the finally block asks for write permission
     * whenever it is not granted, whatever the save's outcome.
     */
    private static void savePhoto(String base64) {
        /**保存图片到相册需要动态获取读写存储卡权限**/
        TTSDKHelper.base64 = base64;
        try {
            saveImageToGallery(sActivity, stringToBitmap(base64));
        } catch (SecurityException securityException) {

            /**如果没有写SD卡的权限，下面实现获取权限*/
            securityException.printStackTrace();
        } finally {
            // 检查是否有保存到相册权限
            if (ActivityCompat.checkSelfPermission(sActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
                // The request code must match the one onPermission checks for its retry.
                ActivityCompat.requestPermissions(sActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SAVE_PHOTO);
            }

        }
    }

    /**
     * Holds the most recent image passed to savePhoto; each call overwrites it, and onPermission
     * reads it.
     */
    public static String base64 = "";

    /**
     * Decodes with Base64.DEFAULT; malformed input is caught and gives null, and BitmapFactory
     * also returns null for bytes that are not an image.
     */
    public static Bitmap stringToBitmap(String img) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(img, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 保存图片到相册
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // Inserts the bitmap through the content resolver, then broadcasts a media-scan intent for
        // the external storage root.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, "", "");
        // 通知缩略图更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }

    /**
     * Takes the arguments of a permission result and only acts on REQUEST_SAVE_PHOTO. The break at
     * the end of the loop body means only the first entry is checked, which matches the single
     * permission savePhoto requests; on a grant the stored image is saved again.
     */
    public static void onPermission(int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] grantResults) {
        // 收到了 id 为 REQUEST_SAVE_PHOTO 的回调
        if (requestCode == REQUEST_SAVE_PHOTO) {//读写存储权限
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] == PERMISSION_GRANTED) {
                        saveImageToGallery(sActivity, stringToBitmap(base64));
                    }
                }
                break;
            }
        }
    }

    /**
     * Requests the common config and then the function config, in that order.
     */
    public static void getCommonConfig() {
        Approve.getCommonConfig();
        Approve.getFunctionConfig();
    }

    /**
     * Logs in with the JS-supplied user id and a fixed 0 second argument.
     */
    public static void approveLoing(String userId) {
        Approve.login(userId, 0);
    }

    public static void openRealName() {
        Approve.openRealName();
    }

    /**
     * userTypeChanged is left empty; setApprove is forwarded to JS as {"method":"setApprove"}.
     */
    public static void initApprove(Activity activity) {
        Approve.init(activity, new ApproveCallback() {
            @Override
            public void userTypeChanged() {
            }

            @Override
            public void setApprove() {
                TTSDKHelper.setApprove();
            }
        });
    }

    private static void setApprove() {
        try {
            JSONObject ret = new JSONObject();
            ret.put("method", "setApprove");
            callJSSystem(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host to run a script in its JS engine; callJS always invokes it on the
     * main thread.
     */
    public interface JSCaller {
        void runJS(String script);
    }
}
