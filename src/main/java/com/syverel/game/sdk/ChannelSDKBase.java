package com.syverel.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.syverel.game.SyverelGame;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道SDK适配抽象类，子类按需覆盖各方法
 */
public abstract class ChannelSDKBase {
    /**
     * Static and shared by every channel. SDKManager.hasExitGameWindow returns it directly, so a
     * subclass changes the answer by assigning it, not by overriding.
     */
    public static boolean HAS_EXIT_GAME = true;
    public static String CHANNEL_NAME = "channel_name";

    /**
     * 初始化渠道SDK AttachBaseContext
     */
    public void initWithApplicationInAttachBaseContext(Application application) {
    }

    /**
     * 初始化渠道SDK Application
     */
    public void initWithApplication(Application application) {
    }
    /**
     * 初始化渠道SDK.
     */
    public void initWithActivity(Activity activity) {
    }

    /**
     * 渠道登陆
     * @param loginInfo 其他参考信息，可以为空，也可根据需要自行传入
     */
    public void login(JSONObject loginInfo) {
    }

    /**
     * 判断是否登录状态，默认为false
     */
    public boolean isLogin() {
        // Default reports logged out, and SDKManager.isLogin passes this through unchanged.
        return false;
    }
    /**
     * 渠道支付
     * @param payInfoJson 支付参数
     * @throws JSONException
     */
    public void pay(JSONObject payInfoJson) throws JSONException {
    }


    /**
     * 选择区服后进入游戏
     *
     * @param roleInfo 其他参考信息，可以为空，也可根据需要自行传入
     * @throws JSONException
     */
    public void enterGame(JSONObject roleInfo) throws JSONException {
    }
    /**
     * 创建角色
     * @param roleInfoJson 其他参考信息，可以为空，也可根据需要自行传入
     * 此方法可以为空，如有特殊需要可实现
     */
    public void createRole(JSONObject roleInfoJson) throws JSONException {
    }
    /**
     * 退出账号
     * 此方法可以为空，如有特殊需要可实现
     * 默认调用KunpoGame.onLoginOut()
     */
    public void loginOut() {
        // Overrides that skip super must notify SyverelGame themselves, or the game never hears of
        // the logout.
        SyverelGame.onLoginOut();
    }

    /**
     * switchAccount切换账号
     * 此方法可以为空，如有特殊需要可实现
     */
    public void switchAccount() {
    }


    public void onStart(Activity activity) {
    }
    public void onResume(Activity activity) {
    }
    public void onPause(Activity activity) {
    }
    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onFinish(Activity activity) {
    }
    public void onRestart(Activity activity) {
    }
    /**
     * 新的intent
     */
    public void onNewIntent(Intent intent) {
    }
    /**
     * activity的回调，处理渠道的activity消息返回
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 游戏退出
     */
    public void onGameExit(Context context) {
    }

    /**
     * 提交游戏角色信息
     * 此方法可空，可根据项目实际情况来定
     *
     * @param roleInfoJson 角色信息
     */
    public void sendRoleInfo(JSONObject roleInfoJson) throws JSONException {
    }

    /**
     * 获取vip类型, 默认为0
     */
    public int getVIPType() {
        // Returned unchanged by SDKManager.getVIPType.
        return 0;
    }

    /**
     * 获取闪屏图片，默认为空
     */
    public Bitmap getSplashBitmap(Activity activity) {
        // Returned as is by SDKManager.getSplashBitmap, so callers must handle null.
        return null;
    }
}
