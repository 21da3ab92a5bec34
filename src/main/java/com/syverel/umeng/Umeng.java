/*
 * Static wrappers around the Umeng SDK. config initializes UMConfigure for phone devices, switches
 * page collection to automatic mode and optionally sets an encryption secret. init starts the game
 * analytics agent for an activity, and setLogEnable toggles SDK logging.
 */
package com.syverel.umeng;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

public class Umeng {
    // 友盟统计
    public static void config(Context context,String appkey,String channel,String appSecret,String EncryptionMode){
        UMConfigure.init(context, appkey,channel, UMConfigure.DEVICE_TYPE_PHONE,appSecret);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // The secret is applied only when EncryptionMode is non-empty; null or an empty string
        // skips it.
        if(!TextUtils.isEmpty(EncryptionMode))
            MobclickAgent.setSecret(context, EncryptionMode);
    }
    /**
     * 游戏初始化统计
     *
     * @param activity 上下文
     */
    public static void init(Activity activity) {
        UMGameAgent.init(activity);
    }

    /**
     * 是否开启友盟日志
     *
     * @param enable true 开启
     */
    public static void setLogEnable(boolean enable) {
        UMConfigure.setLogEnabled(enable);
    }
}
