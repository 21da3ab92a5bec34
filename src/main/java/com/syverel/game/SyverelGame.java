/*
 * Static bridge between native code and the Android side. It holds the current Activity, moves
 * login, payment, account, role and photo requests onto the UI thread with runOnUiThread before
 * handing them to SDKManager or ImageCrop, and declares native callbacks that outcomes are
 * reported through. setActivity has to run first, because most methods dereference activity. It
 * also copies and deletes files on external storage and resolves an assets path that prefers an
 * expansion file over the APK.
 */
package com.syverel.game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.syverel.game.sdk.SDKManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SyverelGame {
    public static final int PHOTO_ZOOM = 1, PHOTO_RESULT = 2;

    /**
     * Null until setActivity runs; every runOnUiThread wrapper and getAssetsPath dereference it.
     */
    public static Activity activity;

    /**
     * Default coordinates and place names. getLocation reports whatever values these fields hold.
     */
    static double sLongitude = 0, sLatitude = 0;

    static String sProvince = "", sCity = "";
    public static String OAID = "";

    /**
     * Cache for getAssetsPath; an empty string means the path has not been resolved yet.
     */
    private static String sAssetsPath = "";

    private static String sPackageName = "";

    /**
     * Also records the package name, which getAssetsPath uses to build the expansion-file path.
     */
    public static void setActivity(Activity activity) {
        SyverelGame.activity = activity;
        sPackageName = activity.getPackageName();
    }

    /**
     * Returns before the SDK call runs; the login itself happens later on the UI thread.
     */
    public static void login(final String loginType) {
        SyverelGame.activity.runOnUiThread(new Runnable() {
            public void run() {
                SDKManager.getInstance().login(loginType);
            }
        });
    }


    public static void pay(final String payInfo) {
        SyverelGame.activity.runOnUiThread(new Runnable() {

            public void run() {
                SDKManager.getInstance().pay(payInfo);
            }
        });

    }

    public static void openUrl(String url) {
    }

    public static void switchAccount() {
        SyverelGame.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKManager.getInstance().switchAccount();
            }
        });
    }


    /**
     * Runs on the caller's thread, unlike the posted wrappers.
     */
    public static boolean isLogin() {
        return SDKManager.getInstance().isLogin();
    }

    public static void loginOut() {
        SyverelGame.activity.runOnUiThread(new Runnable() {
            public void run() {
                SDKManager.getInstance().loginOut();
            }
        });
    }

    public static boolean hasExitGameWindow() {
        return SDKManager.getInstance().hasExitGameWindow();
    }

    public static void exitGame() {
        SyverelGame.activity.runOnUiThread(new Runnable() {
            public void run() {
                SDKManager.getInstance().onGameExit(SyverelGame.activity);
            }
        });
    }

    public static void createRole(final String roleInfo) {
        SyverelGame.activity.runOnUiThread(new Runnable() {
            public void run() {
                SDKManager.getInstance().createRole(roleInfo);
            }
        });
    }

    public static void sendRoleInfo(final String roleInfoJson) {
        SyverelGame.activity.runOnUiThread(new Runnable() {
            public void run() {
                SDKManager.getInstance().sendRoleInfo(roleInfoJson);
            }
        });

    }

    public static void enterGame(final String info) {
        SyverelGame.activity.runOnUiThread(new Runnable() {
            public void run() {
                SDKManager.getInstance().enterGame(info);
            }
        });

    }

    public static void openPhoto(final int size) {
        SyverelGame.activity.runOnUiThread(new Runnable() {

            public void run() {
                ImageCrop.getInstance().openPhoto(size);
            }
        });
    }

    /**
     * Implemented in native code; the Java methods below call these to report results.
     */
    public static native void onGetLocation(double longitude, double latitude, String province, String city);

    public static native void onPayCallback(boolean result, String orderId);

    public static native void onLoginSuccess(String userInfo);

    public static native void onLoginFailure();

    public static native void onLoginOut();

    public static native void onShareSuccess();

    public static native void onShareFailure();

    public static native void onEndGame();

    public static native String getLuaTraceback();

    /**
     * 保存文件
     */
    public static String saveFileToExternStorage(String srcPath) {

        try {
            File file = new File(srcPath);
            String fileName = file.getName();

            String storeFile = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + fileName;

            try (FileInputStream is = new FileInputStream(srcPath);
                 FileOutputStream fo = new FileOutputStream(storeFile)) {
                byte[] buffer = new byte[1024];

                int length;
                while ((length = is.read(buffer)) != -1) {
                    fo.write(buffer, 0, length);
                }
            }

            return storeFile;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public String getExternalStorage() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * A null path is ignored, and the boolean result of delete is discarded.
     */
    public static void deleteFile(String filePath) {
        if (filePath == null) {
            return;
        }

        try {
            File file = new File(filePath);

            file.delete();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The key is appended unencoded after the already-encoded query. startActivity throws when no
     * app can handle the URI, and that is reported as false.
     */
    public static boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
            // 未安装手Q或安装的版本不支持
        }
    }

    public static void endGame() {
    }

    /**
     * 获得平台 VIP 信息
     */
    public static int getVIPType() {
        return SDKManager.getInstance().getVIPType();
    }

    /**
     * Forwards the order id to the native pay callback with result true; onPayFaliure sends false.
     */
    public static void onPaySuccess(final String orderId) {
        onPayCallback(true, orderId);
    }

    public static void onPayFaliure(final String orderId) {
        onPayCallback(false, orderId);
    }

    /**
     * Calls the native callback synchronously on the caller's thread with the stored values.
     */
    public static void getLocation() {
        onGetLocation(sLongitude, sLatitude, sProvince, sCity);
    }

    public static String getLonersDebug() {

        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/syverel_game_debug/";
    }

    /**
     * Resolved once and then served from sAssetsPath. If the package lookup fails, versionCode
     * stays 1.
     */
    public static String getAssetsPath() {
        if (sAssetsPath != "") {
            return sAssetsPath;
        }

        int versionCode = 1;// default value
        try {
            versionCode = activity.getPackageManager().getPackageInfo(sPackageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //从SD卡获取
        String assetsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + sPackageName + "/";
        // For example, package "com.x" at version 5 gives
        // "<external>/Android/obb/com.x/main.5.com.x.obb".
        assetsPath += "main." + versionCode + "." + sPackageName + ".obb";
        File file = new File(assetsPath);

        //OBB存在，返回OBB路径
        if (file.exists()) {
            // The trailing separator is added to the file path itself.
            sAssetsPath = assetsPath + File.separator;
            return sAssetsPath;
        }

        //获取OBB失败 使用APK
        ApplicationInfo appInfo = activity.getApplicationInfo();
        // Falls back to the installed APK path, again followed by a separator.
        sAssetsPath = appInfo.sourceDir + File.separator;
        return sAssetsPath;
    }
}
