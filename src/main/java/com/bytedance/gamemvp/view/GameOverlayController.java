/*
 * Drives the game's floating overlay: a ball button, top, bottom and rank marquees, a web view
 * area and a debug panel, all found under one root view in init. init must run before any other
 * call, because it creates the holders, captures the context and binds the click listeners that
 * pass clicks on to EntranceController. Most show and hide methods post their work to a
 * main-looper Handler, so they can be called from any thread and run in the order they were
 * posted. Holders are shown through their visible and hidden flags rather than by setting
 * visibility directly. hideShownHolders and restoreHolders share the shownHolders list to hide,
 * and later bring back, whatever was on screen.
 */
package com.bytedance.gamemvp.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bytedance.gamemvp.R;
import com.bytedance.gamemvp.config.BuildInfo;
import com.bytedance.gamemvp.config.DebugConfig;
import com.bytedance.gamemvp.manager.EntranceController;
import com.bytedance.gamemvp.manager.GameManager;
import com.bytedance.gamemvp.manager.GameStateManager;
import com.bytedance.gamemvp.manager.MatchStateManager;
import com.bytedance.gamemvp.manager.PicStateManager;
import com.bytedance.gamemvp.ui.SettingsActivity;
import com.bytedance.gamemvp.util.DensityUtils;
import com.bytedance.gamemvp.util.DevicesUtil;
import com.bytedance.gamemvp.util.EventUtils;
import com.bytedance.gamemvp.util.MvpLogger;
import com.bytedance.gamemvp.util.ScreenUtil;
import com.bytedance.gamemvp.util.TimeFormatUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameOverlayController {
    // 浮窗
    private View rootView;
    /**
     * The holders stay null until init creates them, so every method that uses them depends on
     * init having run.
     */
    private BallHolder ballHolder;
    private GameWebViewFragment webHolder;
    private MarqueeHolder bottomMarquee;
    private MarqueeHolder rankMarquee;
    private MarqueeHolder topMarquee;
    private DebugHolder debugHolder;
    /**
     * Taken from the root view in init and used for resources, dp conversion and starting the
     * settings activity.
     */
    private Context context;
    private EntranceController entranceController;
    private final String tag = getClass().getSimpleName();
    /**
     * Holders hidden by hideShownHolders, restored and cleared by restoreHolders.
     */
    private List<OverlayItem> shownHolders=new ArrayList<>();
    /**
     * Lets callers on any thread change views; runnables posted here run one after another in
     * posting order.
     */
    private Handler mainHandler=new Handler(Looper.getMainLooper());
    /**
     * Kept as a single instance so that showMarqueeInfo can remove a pending hide before it
     * schedules a new one.
     */
    private final Runnable hideBottomMarquee=new Runnable() {
        @Override
        public void run() {
            bottomMarquee.setVisibleFlag(false);
        }
    };

    /**
     * True until a ranking event has been reported for the current showing of the rank view;
     * hideRankView sets it back to true, so the event goes out at most once per showing.
     */
    private boolean rankReportPending=true;
    /**
     * Filled from the web view in init; while it is empty, getUserAgent returns
     * BuildInfo.userAgent instead.
     */
    private String userAgent="";



    /**
     * Keeps at most length characters, and null passes through unchanged; for example, a
     * 15-character title with length 12 keeps its first 12 characters.
     */
    private String truncateText(String source,int length) {
        String text = source;
        if (text != null && text.length() > length) {
            text = text.substring(0, length);
        }
        return text;
    }
    /**
     * Turns a fraction of total into a pixel offset that keeps a view of size self inside total.
     * With centerFlag set, the view's center sits at the fraction, with a floor of 0. Example:
     * percent 0.5, total 1000, self 200 gives 500, or 400 when centered; percent 0.95 gives 950,
     * which is clamped to 800.
     */
    private int calcPercentOffset(float percent, boolean centerFlag, int total, int self) {
        int offset = (int) (percent * total);
        if (centerFlag) {
            offset = offset - self / 2;
            if (offset < 0) {
                offset = 0;
            }
        }
        int maxVal = total - self;
        if (offset > maxVal) {
            offset = maxVal;
        }
        return offset;
    }

    /**
     * The ball entry point: a background sized for its shape, an icon, a title, a description, a
     * Lottie animation, and a detail area that shows the rule text.
     */
    class BallHolder extends OverlayItem {
        private  ImageView ballBg;
        private  ViewGroup ballLayout;

        private  ImageView iconView;
        private  TextView titleView;
        private  TextView descView;
        private View detailView;
        private TextView ruleView;
        private LottieAnimationView animView;
         BallHolder(View rootView) {
            super();
            this.view = rootView;
            ballBg = rootView.findViewById(R.id.iv_ball_bg);
            ballLayout = rootView.findViewById(R.id.fl_ball);
            iconView = rootView.findViewById(R.id.iv_icon);
            animView=rootView.findViewById(R.id.iv_anim);
            titleView = rootView.findViewById(R.id.tv_title);
            descView = rootView.findViewById(R.id.tv_desc);
            detailView=rootView.findViewById(R.id.fl_detail);
            ruleView=rootView.findViewById(R.id.tv_game_rule);
        }
    }

    /**
     * view and marqueeView are the same object; the typed field is what lets callers switch
     * scrolling on and off.
     */
    class MarqueeHolder extends OverlayItem {
        MarqueeTextView marqueeView;

        MarqueeHolder(MarqueeTextView tv) {
            super();
            this.view = tv;
            this.marqueeView = tv;
        }
    }
    /**
     * Labels of the debug panel, filled by init and refreshDebugInfo; settingsText opens
     * SettingsActivity.
     */
    class DebugHolder extends OverlayItem {
        TextView didText;
        TextView settingsText;
        TextView userStatusText;
        TextView matchStatusText;
        TextView picStatusText;
        TextView mainInfoStatusText;

        DebugHolder(View view) {
            this.view = view;
            didText = this.view.findViewById(R.id.tv_did);
            settingsText = this.view.findViewById(R.id.tv_settings);
            userStatusText = view.findViewById(R.id.tv_user_status);
            matchStatusText = view.findViewById(R.id.tv_match_status);
            picStatusText = view.findViewById(R.id.tv_pic_status);
            mainInfoStatusText = view.findViewById(R.id.tv_main_info_status);
        }
    }

    /**
     * Places the top edge of targetView at percent of the visible display height, clamped so the
     * whole view fits. The work is posted because it measures and changes layout; a percent
     * outside 0..1 is only logged.
     */
    private  void applyTopMarginPercent(final float percent, final View targetView) {
        if (percent < 0 || percent > 1) {
            MvpLogger.info(tag, "(widthPercent or heightPercent) is <0 or >1");
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Measuring with UNSPECIFIED gives the view's natural height even before a layout
                // pass has run.
                targetView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int topMargin = targetView.getMeasuredHeight();
                int screenHeight = DevicesUtil.getVisibleDisplayHeight(targetView);
                int offsetY = calcPercentOffset(percent, false, screenHeight, topMargin);
                // The cast requires the parent's layout params to support margins.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
                params.topMargin = offsetY;
                targetView.setLayoutParams(params);
            }
        });
    }

    /**
     * Adds offset to the current top margin rather than setting it, so a second call shifts the
     * view again.
     */
    private  void offsetTopMargin(int offset,View targetView){
        if (targetView==null) return;
        targetView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
        params.topMargin += offset;
        targetView.setLayoutParams(params);
    }

    //动画点击
    private void playPressAnimation(View target, Animation.AnimationListener animationListener) {
        // The click action lives in the listener's onAnimationEnd, so it waits for the 95 percent
        // press animation to finish. A null target does nothing, and in that case the listener is
        // never called.
        if (target==null)return;
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.small_95_percent);
        anim.setAnimationListener(animationListener);
        target.startAnimation(anim);
    }

    /**
     * Breaks titles of 7 or more characters after the sixth character, so a 10-character title
     * becomes 6 characters, a newline, then 4.
     */
    private String insertLineBreak(String text){
        String ret=text;
        if (text !=null&&text.length()>=7){
            StringBuilder stringBuilder=new StringBuilder(text);
            ret=stringBuilder.insert(6,"\n").toString();
        }
        return ret;
    }
    // 状态栏增加距离
    private void applyStatusBarOffset() {
        // Pushes the top and rank marquees down by the status bar height. It is called once from
        // init, since each call adds the height again, and it is skipped when the height is zero
        // or less.
        int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        if (statusBarHeight<=0) return;
        offsetTopMargin(statusBarHeight,topMarquee.marqueeView);
        offsetTopMargin(statusBarHeight,rankMarquee.marqueeView);
    }

    // ----- 内部方法 ------
    private void bindListeners() {
        // Each click is forwarded to EntranceController; the ball and detail clicks first play the
        // press animation and act only when it ends. Missing ball or marquee holders are skipped.
        if (topMarquee != null) {
            topMarquee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entranceController.onTopMarqueeClick();
                }
            });
        }
        if (ballHolder != null) {
            ballHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateBall(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            entranceController.onAutoSignUpClick();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            });
            ballHolder.detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateDetail(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            entranceController.onRuleClick();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            });

        }
        if (bottomMarquee != null) {
            bottomMarquee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entranceController.onMarqueeClick();
                }
            });
        }
        debugHolder.settingsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingIntent = new Intent(context, SettingsActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not
                // an Activity, which the root view's context may be.
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(settingIntent);
            }
        });
    }




    //隐藏整个root
    public void hideRootView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                rootView.setVisibility(View.GONE);
            }
        });
    }

    public void setTopMarqueePosition(float percent) {
        if (topMarquee != null && topMarquee.view != null) {
            applyTopMarginPercent(percent, topMarquee.view);
        }
    }

    /**
     * Positions the ball by its margins. In portrait, the ball is centered on the given point;
     * otherwise its top-left corner sits there. This is not posted, so call it on the main thread.
     * Example: widthPercent 1 with a 1080-pixel screen and a 200-pixel ball clamps left to 880.
     */
    public void setBallPosition(float widthPercent, float heightPercent, int screenOrientation) {
        boolean centerFlag = screenOrientation == Configuration.ORIENTATION_PORTRAIT;
        if (ballHolder == null || ballHolder.view == null) {
            return;
        }
        View target = ballHolder.view;
        if (widthPercent < 0 || widthPercent > 1 || heightPercent < 0 || heightPercent > 1) {
            MvpLogger.info(tag, "(widthPercent or heightPercent) is <0 or >1");
            return;
        }
        target.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = target.getMeasuredWidth();
        int height = target.getMeasuredHeight();
        // 高度加上底部虚拟导航栏
        int left = calcPercentOffset(widthPercent, centerFlag, DevicesUtil.getScreenWidth(context), width);
        int top = calcPercentOffset(heightPercent, centerFlag, DevicesUtil.getScreenHeight(context) + DevicesUtil.getNavigationBarHeight(context), height);
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        mp.leftMargin = left;
        mp.topMargin = top;
        target.setLayoutParams(mp);
    }


    /**
     * labelId is a string resource id; time is wrapped in an HTML font tag to render amber.
     * Scrolling is turned off so the countdown stays still. The countdown icon replaces the
     * message icon.
     */
    public  void showCountdownText(int labelId,String time) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                topMarquee.marqueeView.setScrollable(false);
                String ret =String.format("%s <font color='#FFB300'>%s</font>",context.getString(labelId),time);
                Spanned htmlSpan = Html.fromHtml(ret);
                topMarquee.marqueeView.setText(htmlSpan);
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_countdown);
                // setCompoundDrawables draws nothing without bounds, so the drawable's minimum
                // size is applied first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                topMarquee.marqueeView.setCompoundDrawables(drawable, null, null, null);
                topMarquee.setVisibleFlag(true);
            }
        });
    }
    /**
     * A non-empty iconUrl is loaded with Picasso and wins over iconId; with neither one, the
     * previous icon stays. The rectangle background gets a 70dp box and every other background
     * 80dp. The title is cut to 12 characters and broken after the sixth; the description is cut
     * to 6 characters and hidden when empty.
     */
    public void showBall(int iconId, String iconUrl, int bgId, String redTitle, String desc,boolean needInfo,boolean needAnim,String ruleDesc) {
        MvpLogger.debug(tag," showBallView");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(iconUrl)) {
                    Picasso.get().load(iconUrl).into(ballHolder.iconView);
                } else if (iconId != 0) {
                    Drawable drawable = context.getResources().getDrawable(iconId);
                    ballHolder.iconView.setImageDrawable(drawable);
                }
                float sizeDp = bgId==R.drawable.bg_custom_icon_rectangle ? 70F : 80F;
                int size=DensityUtils.dpToPx(context,sizeDp);
                // The size is applied only when the background sits in a FrameLayout; otherwise
                // its layout size is left as it is.
                if (ballHolder.ballBg.getLayoutParams() instanceof FrameLayout.LayoutParams){
                    FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) ballHolder.ballBg.getLayoutParams();
                    params.width=size;
                    params.height=size;
                    ballHolder.ballBg.setLayoutParams(params);
                }
                Drawable bgDrawable = context.getResources().getDrawable(bgId);
                ballHolder.ballBg.setImageDrawable(bgDrawable);
                String titleFinal = truncateText(redTitle,12);
                String titleFinalString= insertLineBreak(titleFinal);
                String descFinal = truncateText(desc,6);
                ballHolder.titleView.setText(titleFinalString);
                if (TextUtils.isEmpty(descFinal)){
                    ballHolder.descView.setVisibility(View.GONE);
                }else {
                    ballHolder.descView.setVisibility(View.VISIBLE);
                    ballHolder.descView.setText(descFinal);
                }
                ballHolder.ruleView.setText(ruleDesc);
                ballHolder.detailView.setVisibility(needInfo?View.VISIBLE:View.GONE);
                ballHolder.animView.setVisibility(needAnim?View.VISIBLE:View.GONE);
                if (needAnim){
                    ballHolder.animView.setAnimation(R.raw.start_anim);
                    ballHolder.animView.setRepeatCount(LottieDrawable.INFINITE);
                    ballHolder.animView.playAnimation();
                }
                ballHolder.setVisibleFlag(true);
            }
        });
    }


    /**
     * Formats ms with TimeFormatUtil and shows it under the waiting label as a countdown that does
     * not scroll.
     */
    public void showWaitingTime(long ms) {
        String timeStr = TimeFormatUtil.formatDuration(ms);
        showCountdownText(R.string.waiting,timeStr);
    }

    // 初始化各个浮窗UI
    public void init(View rootView) {
        // Creates every holder and reads the context before anything else uses them. This runs on
        // the caller's thread and touches views directly, so call it on the main thread.
        this.rootView = rootView;
        View ball = rootView.findViewById(R.id.sphere_view);
        MarqueeTextView bottomView = rootView.findViewById(R.id.bottom_marquee_view);
        MarqueeTextView rankView=rootView.findViewById(R.id.match_rank_view);
        MarqueeTextView topView=rootView.findViewById(R.id.match_top_marquee_view);
        View fragView = rootView.findViewById(R.id.webview_root);
        View debugView = rootView.findViewById(R.id.group_debug);
        ballHolder = new BallHolder(ball);
        bottomMarquee = new MarqueeHolder(bottomView);
        rankMarquee=new MarqueeHolder(rankView);
        topMarquee=new MarqueeHolder(topView);
        webHolder = new GameWebViewFragment(fragView);
        debugHolder = new DebugHolder(debugView);

        context = rootView.getContext();
        entranceController = EntranceController.getInstance();
        // 显示debugging的did
        debugHolder.setVisibleFlag(DebugConfig.debugEnabled);
        if (DebugConfig.debugEnabled) {
            String didShow = String.format("DID: %s", EventUtils.getServerDeviceId());
            debugHolder.didText.setText(didShow);
            debugHolder.userStatusText.setText("老用户:");
        }
        // The user agent is read once here, so getUserAgent never has to touch the web view later.
        if (getWebView()!=null&&getWebView().getSettings()!=null){
            userAgent=getWebView().getSettings().getUserAgentString();
        }

        // 有状态栏的场景下的处理
        applyStatusBarOffset();

        // Listeners are bound last, after every holder they refer to exists.
        bindListeners();
    }
    // 点击球动画
    public void animateBall(Animation.AnimationListener animationListener) {
        // Animates the inner ball layout rather than the whole holder view.
        playPressAnimation(ballHolder.ballLayout,animationListener);
    }

    // 展示marquee
    public void showMarqueeInfo(final String content) {
        // Each call replaces the text shown rather than queueing it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MvpLogger.debug(tag,"showMarqueeViewInfo content:"+content);
                bottomMarquee.setVisibleFlag(true);
                bottomMarquee.marqueeView.setText(content);
                // 30s之后隐藏，暂时没有动画
                // A newer message starts the 30 seconds again.
                bottomMarquee.view.removeCallbacks(hideBottomMarquee);
                bottomMarquee.view.postDelayed(hideBottomMarquee,30000);
            }
        });
    }

    public void loadWebView(String url, String params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webHolder.loadWebView(url, params);
            }
        });
    }
    /**
     * Shows content in the rank marquee. jsonObject is reported as gmatch_game_ranking only on the
     * first non-null call since the last hideRankView; a null jsonObject reports nothing and
     * leaves the report pending.
     */
    public void showRankView(final String content, JSONObject jsonObject) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                rankMarquee.setVisibleFlag(true);
                if (rankReportPending&&jsonObject!=null){
                    EventUtils.reportEvent("gmatch_game_ranking",jsonObject);
                    rankReportPending=false;
                }
                MvpLogger.debug(tag,"showRankView content:"+content);
                rankMarquee.setVisibleFlag(true);
                rankMarquee.marqueeView.setText(content);
            }
        });
    }
    /**
     * onlyCurrPage is passed through unchanged to the web holder.
     */
    public void sendWebEvent(final String event, final JSONObject json, final boolean onlyCurrPage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webHolder.sendEvent(event, json, onlyCurrPage);
            }
        });
    }

    public void showTopMarquee(final String content, boolean loop) {
        MvpLogger.debug(tag,"showTopMarqueeViewInfo");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The text and icon are reset only when the current text is not equal to content,
                // so repeating the same message does not restart the scroll.
                if (!topMarquee.marqueeView.getText().equals(content)){
                    // Turns scrolling back on after showCountdownText turned it off.
                    topMarquee.marqueeView.setScrollable(true);
                    topMarquee.marqueeView.setText(content);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_message);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    topMarquee.marqueeView.setCompoundDrawables(drawable, null, null, null);
                }
                topMarquee.setVisibleFlag(true);
            }
        });
    }


    public void showRootView(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                rootView.setVisibility(View.VISIBLE);
            }
        });
    }
    public void setBottomMarqueePosition(float percent) {
        if (bottomMarquee != null && bottomMarquee.view != null) {
            applyTopMarginPercent(percent, bottomMarquee.view);
        }
    }

    /**
     * Presses only the detail area, so the rule click animates apart from the ball.
     */
    public void animateDetail( Animation.AnimationListener animationListener) {
        playPressAnimation(ballHolder.detailView,animationListener);
    }

    public void hideMarqueeView() {
        MvpLogger.debug(tag,"hideMarqueeView");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clears only the visible flag; a hide already scheduled by showMarqueeInfo stays
                // scheduled.
                bottomMarquee.setVisibleFlag(false);
            }
        });
    }

    public void setRankPosition(float percent) {
        if (rankMarquee!=null){
            View rankView = rankMarquee.view;
            if (rankView != null) {
                applyTopMarginPercent(percent, rankView);
            }
        }
    }

    public void hideTopMarquee() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MvpLogger.debug(tag,"hideTopMarqueeViewInfo");
                topMarquee.setVisibleFlag(false);
            }
        });
    }

    public void hideRankView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MvpLogger.debug(tag,"hideRankView ");
                // Re-arms the ranking report for the next showRankView.
                rankReportPending=true;
                rankMarquee.setVisibleFlag(false);
            }
        });
    }
    /**
     * Returns null before init.
     */
    public WebView getWebView(){
        return webHolder!=null?webHolder.getWebView():null;
    }

    public String getUserAgent(){
        return TextUtils.isEmpty(userAgent)?BuildInfo.userAgent:userAgent;
    }

    /**
     * Hides, via the hidden flag, whichever of top marquee, ball and bottom marquee are on screen
     * now, and remembers them. Their visible flags are untouched, so restoreHolders can bring them
     * back. The rank marquee and debug panel are not included. Not posted; call on the main
     * thread.
     */
    public void hideShownHolders(){
        // Checks actual visibility, which already reflects both flags. A second call before
        // restoreHolders finds these views gone and adds nothing new, while the earlier entries
        // stay in the list.
        if (topMarquee.view.getVisibility()==View.VISIBLE){
            shownHolders.add(topMarquee);
        }
        if (ballHolder.view.getVisibility()==View.VISIBLE){
            shownHolders.add(ballHolder);
        }
        if (bottomMarquee.view.getVisibility()==View.VISIBLE){
            shownHolders.add(bottomMarquee);
        }
        for (OverlayItem overlayItem:shownHolders){
            overlayItem.setHiddenFlag(true);
        }
    }

    /**
     * Lifts the hidden flag only on the holders recorded by hideShownHolders. One whose visible
     * flag was cleared meanwhile stays gone.
     */
    public void restoreHolders(){
        for (OverlayItem overlayItem:shownHolders){
            overlayItem.setHiddenFlag(false);
        }
        shownHolders.clear();
    }

    public void hideBall() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ballHolder.setVisibleFlag(false);
            }
        });
    }

    /**
     * Updates the labels whether or not the panel is shown; only init's DebugConfig.debugEnabled check
     * decides visibility.
     */
    public void refreshDebugInfo(){
        // The states are read from the manager singletons when the posted runnable runs, not when
        // this method is called.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                debugHolder.userStatusText.setText("老用户:"+GameManager.getInstance().getMatchData().getState());
                debugHolder.matchStatusText.setText("比赛状态:"+MatchStateManager.getInstance().getStateText());
                debugHolder.picStatusText.setText("画面:"+PicStateManager.getInstance().getPicStateText());
                debugHolder.mainInfoStatusText.setText("主界面:"+GameStateManager.getInstance().getStateText());
            }
        });
    }

    public boolean isWebViewVisible(){
        // Reads view visibility directly without posting, so call it on the main thread after
        // init.
        return webHolder.view.getVisibility()==View.VISIBLE;
    }
}
