/*
 * Forwards game calls to one ChannelSDKBase adapter held in a process-wide singleton. An init
 * method or setChannel stores the adapter. Later calls parse the game's JSON strings into
 * JSONObject and pass them on. Activity lifecycle events are relayed only when an adapter is
 * present. In the string-taking methods, parse and adapter errors are printed and swallowed, and
 * only pay reports a failure back to SyverelGame.
 */
package com.syverel.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.syverel.game.SyverelGame;

import java.util.Random;

import org.json.JSONObject;

public class SDKManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SDKManager sInstance = new SDKManager();
    private ChannelSDKBase channel;
    public static SDKManager getInstance()
    {
        return sInstance;
    }
    public void setChannel(ChannelSDKBase channel)
    {
        this.channel = channel;
    }
    /**
     * Stores the adapter before calling it, so the init call and every later forward reach the
     * same object; a later init or setChannel replaces it.
     */
    public void initWithApplcation(Application application, ChannelSDKBase sdkBase) {
        setChannel(sdkBase);
        channel.initWithApplication(application);
    }
    public void initWithActivity(Activity activity, ChannelSDKBase sdkBase) {
        setChannel(sdkBase);
        channel.initWithActivity(activity);
    }
    /**
     * There is no null check here. With no adapter set, the NullPointerException is caught and
     * printed like a parse error, so the login is silently dropped; enterGame and createRole
     * behave the same way.
     */
    public void login(String info){
        try {
            JSONObject object = new JSONObject(info);
            channel.login(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void loginOut(){
        if (channel != null) {
            channel.loginOut();
        }
    }

    /**
     * Unlike the forwarding methods, this calls the adapter outside any try or null check, so an
     * adapter must be set first; getVIPType and getSplashBitmap share this rule.
     */
    public boolean isLogin(){
        return  channel.isLogin();
    }

    public void enterGame(String info){
        try {
            JSONObject object = new JSONObject(info);
            channel.enterGame(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void createRole(String info){
        try {
            JSONObject object = new JSONObject(info);
            channel.createRole(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no adapter is set. Any exception, whether from parsing or thrown by the
     * adapter's own pay, sends the same parse json error failure to the game.
     */
    public void pay(String pay) {

        Log.d("SDKManager",pay);
        if (channel != null) {
            try {
                JSONObject object = new JSONObject(pay);
                channel.pay(object);
            } catch (Exception e) {
                e.printStackTrace();
                SyverelGame.onPayFaliure("parse json error");
            }
        }
    }
    public void switchAccount() {
        if (channel != null) {
            channel.switchAccount();
        }
    }
    public void onStart(Activity activity)
    {
        if(channel!=null)
        {
            channel.onStart(activity);
        }
    };
    public void onResume(Activity activity)
    {

        if(channel!=null)
        {
            channel.onResume(activity);
        }
    }
    public void onPause(Activity activity)
    {
        if(channel!=null)
        {
            channel.onPause(activity);
        }
    };
    public void onStop(Activity activity)
    {
        if(channel!=null)
        {
            channel.onStop(activity);
        }
    };
    public void onDestroy(Activity activity)
    {
        if(channel!= null)
        {
            channel.onDestroy(activity);
        }
    };
    public void onFinish(Activity activity)
    {
        if(channel!=null)
        {
            channel.onFinish(activity);
        }
    };
    public void onRestart(Activity activity)
    {
        if(channel!=null)
        {
            channel.onRestart(activity);
        }
    };
    public void onNewIntent(Intent intent)
    {
        if(channel!=null)
        {
            channel.onNewIntent(intent);
        }
    };
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(channel!=null)
        {
            channel.onActivityResult( requestCode, resultCode, data);
        }
    }

    /**
     * Reads the static flag on ChannelSDKBase, so the answer does not depend on which adapter is
     * set.
     */
    public boolean hasExitGameWindow() {
        return ChannelSDKBase.HAS_EXIT_GAME;
    }

    public void onGameExit(Context context) {
        if (channel != null) {
            channel.onGameExit(context);
        }
    }

    public void sendRoleInfo(String roleDataJson){
        if(channel!=null)
        {
            try {
                JSONObject dataJson=new JSONObject(roleDataJson);
                channel.sendRoleInfo(dataJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getVIPType() {
       return channel.getVIPType();
    }

    public Bitmap getSplashBitmap(Activity activity) {
        return channel.getSplashBitmap(activity);
    }
    /**
     * The addition happens before the string concatenation, so the random 0 to 999 is added to the
     * millisecond clock: 1000000 plus 42 gives "1000042". Two calls can return the same id.
     */
    public static String getPayOrderId(){
        return System.currentTimeMillis()+new Random().nextInt(1000)+"";
    }
}
