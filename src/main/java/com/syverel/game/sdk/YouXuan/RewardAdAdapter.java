/*
 * Wraps one RewardVideoAD in a process-wide singleton that is also the ad's listener, and reports
 * ad events to the game through TTSDKHelper. createRewardVideo must run first, because the
 * callbacks and showAd use the activity and the ad it stores. A load sets adLoaded and a close
 * clears it, and showAd also checks hasShown, so each loaded ad is shown at most once.
 */
package com.syverel.game.sdk.YouXuan;

import android.util.Log;

import com.syverel.game.sdk.TTSDKHelper;
import com.syverel.viruswar.jrtt.R;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import demo.MainActivity;

import java.util.Locale;
import java.util.Map;

public class RewardAdAdapter implements RewardVideoADListener {
    private String TAG = "YouXuanSDK";
    //得到 mainActivity 的对象
    public MainActivity mainActivity;
    //广告id
    private String adId = "YOUR_AD_ID";
    public boolean adLoaded;
    public boolean videoCached;

    public RewardVideoAD rewardVideoAD;
    private static RewardAdAdapter sInstance = new RewardAdAdapter();
    public static RewardAdAdapter getInstance(){
        return sInstance;
    }

    public void createRewardVideo(MainActivity activity) {
        mainActivity = activity;
        // The ad id is read from a string resource and replaces the field's initial value before
        // the ad is built with it.
        adId = mainActivity.getResources().getString(R.string.tt_ads_aId);
        Log.d("Loge", adId);
        rewardVideoAD = new RewardVideoAD(mainActivity, adId, this);


    }

    @Override
    public void onADLoad() {
        adLoaded = true;
        // Tells the game an ad is ready only if the activity's isLoad flag is set; otherwise only
        // adLoaded records the load, for showAd to check.
        if (mainActivity.isLoad) {
            TTSDKHelper.getInstance().sendLoaded();
        }
        Log.i(TAG, "load ad success ! ");
    }

    @Override
    public void onVideoCached() {
        videoCached = true;
        Log.i(TAG, "onVideoCached");
    }

    @Override
    public void onADShow() {
        Log.i(TAG, "onADShow" );
        TTSDKHelper.getInstance().onShow();
    }

    @Override
    public void onADExpose() {
        Log.i(TAG, "onADExpose" );
    }

    /**
     * Sends completion to the game when the reward is earned; the close is reported separately by
     * onADClose, so the game receives both.
     */
    @Override
    public void onReward(Map<String, Object> map) {
        Log.i(TAG, "onReward " + map.get("transId"));
        TTSDKHelper.getInstance().sendComplete();
    }

    @Override
    public void onADClick() {
        Log.i(TAG, "onADClick" );
    }

    @Override
    public void onVideoComplete() {
        Log.i(TAG, "onVideoComplete" );
    }

    @Override
    public void onADClose() {
        // Clearing the flag makes showAd refuse, and send a close, until the next onADLoad.
        adLoaded = false;
        Log.i(TAG, "onADClose" );
        TTSDKHelper.getInstance().sendClose();
    }

    @Override
    public void onError(AdError adError) {
        // Only logs the error; adLoaded keeps its value and the game is not notified from here.
        String msg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg());
        Log.i(TAG, msg);
    }

    /**
     * Checks run in order: loaded, not yet shown, still valid. A failing check logs and sends the
     * game a close, so it does not wait for an ad that will not show.
     */
    public void showAd(){
        if (adLoaded) {
            if (!rewardVideoAD.hasShown()) {
                if(rewardVideoAD.isValid()){
                    rewardVideoAD.showAD();
                }else {
                    Log.i(TAG, "激励视频广告已过期，请再次请求广告后进行广告展示！");
                    TTSDKHelper.getInstance().sendClose();
                }
            } else {
                Log.i(TAG, "此条广告已经展示过，请再次请求广告后进行广告展示！");
                TTSDKHelper.getInstance().sendClose();
            }
        } else {
            Log.i(TAG,"成功加载广告后再进行广告展示！");
            TTSDKHelper.getInstance().sendClose();
        }
    }

}
