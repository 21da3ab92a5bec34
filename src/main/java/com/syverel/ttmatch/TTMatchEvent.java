/*
 * Bridges the BDGameMatchSDK and the game. initSDKInterface registers an IGameProvider that
 * answers SDK queries from this object's fields and forwards prop, ad, navigation and match events
 * to the IMatchListener. The public click, navigation, Show and Hide methods push game actions
 * back through the SDK's game callback and UI controller. The score reported to the SDK is
 * whatever SyncScore last stored. callVideoAd saves its id, type and count so that
 * tellSDKVideoIsReady can echo them back once the game knows whether its ad is ready.
 * initSDKInterface must run before the SDK invokes the provider, since matchListener is null until
 * then.
 */
package com.syverel.ttmatch;

import android.view.Window;

import com.bytedance.gamemvp.BDGameMatchSDK;
import com.bytedance.gamemvp.IGameProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class TTMatchEvent {

    private static TTMatchEvent sInstance = new TTMatchEvent();

    public static TTMatchEvent getInstance() {
        return sInstance;
    }

    private IMatchListener matchListener;
    private float score = 0.000f; //游戏的实时分数，在 getScore 中回传此分数。
    public String nickName = ""; //用户名，在 getUserInfo 时回传此名字。
    /**
     * Arguments of the last callVideoAd, held until tellSDKVideoIsReady; a second request before
     * the reply overwrites them.
     */
    private int _id, _type, _count;
    private Boolean isSDKshow = false;

    public void initSDKView(Window window)
    {
        BDGameMatchSDK.getInstance().setSphereViewPosition(0.03f, 0.47f);
        BDGameMatchSDK.getInstance().initView(window);
        BDGameMatchSDK.getInstance().isInMatch();
    }

    public void initSDKInterface(IMatchListener listener) {
        matchListener = listener;
        BDGameMatchSDK.getInstance().setGameProvider(new IGameProvider() {
            @Override
            public float getScore(){
                // Returns the value last stored by SyncScore, 0 until the game first syncs.
                return score;
            }

            @Override
            public boolean takeGameProp(int id, int type, int count) {
                //类型为4的道具通知监听者
                if (type == 4){
                    // Other prop types still return true without ever reaching the listener.
                    matchListener.onTakeGameProp(count);
                }
                return true;
            }

            @Override
            public boolean watchVideoTakeGameProp(int id, int type, int count) {
                //类型为4的道具通知监听者
                if (type == 4){
                    matchListener.onWatchVideoTakeGameProp(count);
                }
                return true;
            }

            @Override
            public boolean callVideoAd(int id, int type, int count) {
                //记录参数并拉起奖励性广告视频，结果经 tellSDKVideoIsReady 告知对战SDK。
                _id = id;
                _type = type;
                _count = count;
                matchListener.onCallVideoAd();
                // Returns true at once; the real outcome is reported later through
                // tellSDKVideoIsReady.
                return true;
            }

            @Override
            public void jump2StartMatchPic(String source) {
                //"WebViewClick"表示通过活动入口从网页跳转。
                if("WebViewClick".equals(source))
                    matchListener.onJump2StartMatchCourt();
            }

            // 查询玩家的匹配昵称, 可用于pvp对战
            @Override
            public String getUserInfo() {

                // 返回json格式，如：["name"]表示用户的昵称，匹对成功时，客户端可取到。
                JSONObject ob1 = new JSONObject();
                try {
                    ob1.put("name",  nickName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With nickName left at its default, the reply is {"name":""}.
                return ob1.toString();
            }

            @Override
            public String getWealthCount() {

                JSONObject ob1 = new JSONObject();
                try {
                    ob1.put("type", "count"); //	财富类型
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The reply is always {"type":"count"} and carries no amount.
                return ob1.toString();
            }

            // 游戏中点击开始按钮后，游戏需调用 BDGameMatchSDK.getInstance().getGameCallback().onStartGame() 方法
            @Override
            public void onMatchStart() {
                //比赛开始
                matchListener.onMatchStart();
            }

            // 对战失败或对战成功，游戏需调用 BDGameMatchSDK.getInstance().getGameCallback().onFinishGame() 方法
            @Override
            public void onMatchEnd() {
                //比赛结束
                matchListener.onMatchEnd();
            }

            @Override
            public boolean dedutGameProp(int id, int type, int count) {
                // Every deduction request is refused.
                return false;
            }

            @Override
            public boolean isShowBallViewInStartMatchPic() {
                return false;
            }
        });
    }


    public void startGameSDK(float topY, float topRankY) {
        BDGameMatchSDK.getInstance().setTopMarqueeViewPosition(topY);  //设置全局消息公告高度
        BDGameMatchSDK.getInstance().setBottomMarqueeViewPosition(topRankY);  //设置普通奖励公告高度
        BDGameMatchSDK.getInstance().setRankViewPosition(topY);  //设置排行榜位置y
        // Positions are set before start(); topY is used for both the top marquee and the rank
        // view.
        BDGameMatchSDK.getInstance().start();
    }

    public void onClickPriceAD(){
        //点击广告，跳到开赛图
        BDGameMatchSDK.getInstance().getGameCallback().onGo2MatchInfoPic();
    }

    public void onClickPriceNormal() {
        //点击普通，跳到开赛图
        BDGameMatchSDK.getInstance().getGameCallback().onOrdinaryPrizeClick();
        // Reports the ordinary-prize click first, then makes the same match-info navigation as
        // onClickPriceAD.
        BDGameMatchSDK.getInstance().getGameCallback().onGo2MatchInfoPic();
    }

    public void onClickStartMatch() {
        //点击PVE对战
        BDGameMatchSDK.getInstance().getGameCallback().onGameStartClick(true, false);
        // PVE passes true as the first flag, while onClickStartGame passes false for PK; both
        // report the click before the start.
        BDGameMatchSDK.getInstance().getGameCallback().onStartGame(true);
    }

    public void onClickStartGame() {
        //点击PK对战
        BDGameMatchSDK.getInstance().getGameCallback().onGameStartClick(false, false);
        BDGameMatchSDK.getInstance().getGameCallback().onStartGame(false);
    }

    /**
     * Sends the last synced score, so SyncScore should run with the final value first.
     */
    public void onClickFinishGame() {
        //游戏对战结束
        BDGameMatchSDK.getInstance().getGameCallback().onFinishGame(score);
    }

    public void toSDKNormal(){
        //返回普通
        BDGameMatchSDK.getInstance().getGameCallback().onMatchBackClick();
    }

    public void toSDKMatch(){
        //跳转到开赛图
        BDGameMatchSDK.getInstance().getGameCallback().onGo2MatchClick();
    }

    public void Hide() {
        BDGameMatchSDK.getInstance().getUIController().hideViews();
    }

    public void Show() {
        BDGameMatchSDK.getInstance().getUIController().showViews();
    }

    public void SyncScore(float player_Score) {
        // Only stores the value; nothing is sent until the SDK queries getScore or
        // onClickFinishGame runs.
        score = player_Score;
    }

    // 告知视频准备好了
    public void tellSDKVideoIsReady(boolean ready) {

        // If callVideoAd never ran, the three values are still their default 0.
        BDGameMatchSDK.getInstance().getGameCallback().onCallVideoAd(_id, _type, _count, ready);    //id、type、count由callVideoAd传入。
    }

    public void setTopSDKUIHeight(float height)
    {
        // Same positioning as startGameSDK, without the bottom marquee and without calling start
        // again.
        BDGameMatchSDK.getInstance().setTopMarqueeViewPosition(height);  //设置全局消息公告高度
        BDGameMatchSDK.getInstance().setRankViewPosition(height);  //设置排行榜位置
    }
}
