/*
 * Wraps the TeaAgent analytics SDK in static state. config stores the app name, channel and id,
 * then initializes TeaAgent. The Context overload does so at once. The Activity overload waits on
 * Android 6+ when phone-state permission is denied, and then onPermission does it after the grant.
 * hasPermission becomes true only after TeaAgent.init and gates the lifecycle reporting calls.
 * sendEvent and getABTestConfigs both refresh the shared config field from TeaAgent's A/B configs,
 * and getABTestConfigs also pushes it to the callback that only the Activity overload registers.
 */
package com.syverel.log;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TTLog {
    // 是否有权限
    private static boolean hasPermission;
    private static String REQUIRE_PERMISSION = Manifest.permission.READ_PHONE_STATE;

    /**
     * Request code passed to requestPermissions; onPermission ignores results carrying any other
     * code, so the host must forward its permission result with this same value.
     */
    public static int TTLOG_RESULT_CODE = 1000;
    // 游戏的应用Id
    private static int adsAppId;
    private static String channel;
    private static String appName;
    public static JSONObject config;
    private static ABTestCallBack sABTestCallBack;

    public static void config(Context context, String applicationName, String chan, final int adId) {
        appName = applicationName;
        channel = chan;
        adsAppId = adId;

        setPermission(context, true);
    }

    public static void config(Activity activity, String applicationName, String chan, final int adId, ABTestCallBack abTestCallBack) {
        appName = applicationName;
        channel = chan;
        adsAppId = adId;
        // 回调
        sABTestCallBack=abTestCallBack;
        // 检查访问权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission && ContextCompat.checkSelfPermission(activity, REQUIRE_PERMISSION) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(activity, new String[]{REQUIRE_PERMISSION}, TTLOG_RESULT_CODE);
        } else {
            setPermission(activity, true);
        }
    }

    public static void onPermission(Activity activity, int requestCode, String[] permissions, int[] grantResult) {
        if (requestCode == TTLOG_RESULT_CODE) {
            // permissions and grantResult are read as parallel arrays; init runs only for the
            // phone-state entry when it is granted, and a denial leaves hasPermission false, so
            // later lifecycle calls are silently dropped.
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(REQUIRE_PERMISSION) && grantResult[i] == PackageManager.PERMISSION_GRANTED) {
                    setPermission(activity, true);
                }
            }
        }
    }

    /**
     * false does nothing; true builds the TeaConfig from the fields stored by config, so a config
     * overload must have run first, and only then marks hasPermission.
     */
    private static void setPermission(Context context, boolean permission) {
        if (permission) {
            TeaAgent.init(TeaConfigBuilder.create(context)
                    .setAppName(appName)
                    .setChannel(channel)
                    .setAid(adsAppId)
                    .createTeaConfig());
            hasPermission = true;
        }
    }

    /**
     * 激活事件
     *
     * @param context
     */
    public static void activeUser(Activity context) {
        // Like onResume and onPause, this is ignored until setPermission has initialized TeaAgent.
        if (hasPermission)
            TeaAgent.activeUser(context);
    }

    public static void onResume(Activity activity) {
        if (hasPermission)
            TeaAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        if (hasPermission)
            TeaAgent.onPause(activity);
    }

    public static void setRegister(String register_way, boolean isSuccessed) {
        EventUtils.setRegister(register_way, isSuccessed);
    }

    public static void setPurchase(String prop, String prop_is, String paymentamount, int paymentcount, String paystyle, String paychannel, boolean isSuccessed, int prop_lev) {
        EventUtils.setPurchase(prop, prop_is, paymentamount, paymentcount, paystyle, paychannel, isSuccessed, prop_lev);
    }

    /**
     * 上报事件
     *
     * @param eventName
     * @param header    设备信息
     * @param value     数据
     */
    public static void sendEvent(String eventName, JSONObject header, JSONObject value) {

        // Every event also refreshes the shared config field as a side effect.
        config = TeaAgent.getAbTestConfigs();
        if (Logger.debug() && value != null)
            Logger.d("tt_log:sendEvent", value.toString());

        try {
            Map<String, Object> deviceMap = new HashMap<>();
            // header must be non-null and hold an integer "lev"; otherwise the exception is caught
            // and the event is not sent, because onEventV3 sits in the same try. For example,
            // header {"lev":3} sets header info lev=3 and then sends value.
            deviceMap.put("lev", header.getInt("lev"));
            TeaAgent.setHeaderInfo(deviceMap);
            // With a null value the header level is still updated but no event is reported.
            if (value != null)
                AppLogNewUtils.onEventV3(eventName, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setUserUniqueID(String uid) {
        TeaAgent.setUserUniqueID(uid);
    }

    public static void getABTestConfigs() {
        config = TeaAgent.getAbTestConfigs();
        // sABTestCallBack is set only by the Activity overload of config, so that overload must
        // run before this is called.
        sABTestCallBack.postData(config);
    }

}
