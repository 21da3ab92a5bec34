/*
 * Hosts the game page in a WebView inside an overlay: it configures the WebView, registers the JS
 * bridge event names, and sends later game URLs to the running page as "mvp.load" events instead
 * of navigating to them. loadWebView is the single real navigation. Until the first page finishes,
 * loadUrl only records its URL, and onPageFinished then releases it. loadWhenReady sends the event
 * and shows the overlay only while PicStateManager is in its main-info state. Load errors raise a
 * retry view, which the next page start clears. closeWebView hides the overlay, tells the page,
 * and notifies the listener. All JS events and visibility changes are posted to the main looper.
 */
package com.bytedance.gamemvp.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.gamemvp.R;
import com.bytedance.gamemvp.bridge.auth.AuthorizationBridge;
import com.bytedance.gamemvp.bridge.auth.AuthorizationConfig;
import com.bytedance.gamemvp.bridge.auth.AuthorizationProvider;
import com.bytedance.gamemvp.config.DebugConfig;
import com.bytedance.gamemvp.manager.GameManager;
import com.bytedance.gamemvp.manager.MatchUiManager;
import com.bytedance.gamemvp.manager.PicStateManager;
import com.bytedance.gamemvp.model.config.BallConfig;
import com.bytedance.gamemvp.net.NetworkMonitor;
import com.bytedance.gamemvp.net.UrlUtils;
import com.bytedance.gamemvp.util.MvpLogger;
import com.bytedance.sdk.bridge.js.JsBridge2;
import com.bytedance.sdk.bridge.js.spec.JsEventDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overlay hosting the game WebView. A URL that arrives through loadUrl before the first page
 * finishes is held in pendingUrl and delivered from onPageFinished.
 */
class GameWebViewFragment extends OverlayItem implements OverlayCallback {

    private final String tag = getClass().getSimpleName();
    private WebView webView;
    private View errorView;
    /**
     * Set by showErrorView and cleared only in onPageStarted. hideErrorView checks it, so an
     * onPageFinished that follows a failed load leaves the error view on screen.
     */
    private boolean hasError = false;
    private String gameUrl;
    private GameManager.ViewListener callback;
    /**
     * Main-looper handler. sendEvent and loadWhenReady post through it so bridge calls and view
     * changes run on the UI thread whatever thread the caller is on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Makes loadWebView run once: the first call sets it, and every later call returns at once.
     */
    private boolean initialized = false;
    private String pendingUrl;
    /**
     * Becomes true on the first onPageFinished and is not cleared anywhere in this class. It is
     * set even when that first page failed, which still releases the pending URL.
     */
    private boolean pageLoaded = false;

    /**
     * initView registers this instance with GameManager before the views exist, then binds and
     * configures them.
     */
    GameWebViewFragment(View rootView) {
        initView(rootView);
    }

    /**
     * Appends the match id only to rank or reward-history URLs, and only when the id is positive.
     * The separator is '&', so the URL is expected to already carry a query, as it does after
     * appendCommonParams in loadUrl.
     */
    private String appendMatchId(String url) {
        BallConfig ballConfig = GameManager.getInstance().getEntranceInfoValue().ballConfig;
        // This is a substring match, so a URL that only embeds the rank or reward-history URL also
        // qualifies. For example, with matchId 42, "…?a=1" becomes "…?a=1&match_id=42".
        if (url.contains(ballConfig.rankUrl) || url.contains(ballConfig.rewardHistoryUrl)) {
            long matchId = GameManager.getInstance().getMatchData().getMatchId();
            if (matchId > 0) {
                url += "&match_id=" + matchId;
            }
        }
        return url;
    }

    private void bindViews(View rootView) {
        // Stores the root in the inherited view field, then looks up the WebView and error layout
        // inside it.
        view = rootView;
        webView = view.findViewById(R.id.wv_game);
        errorView = view.findViewById(R.id.ll_error);
    }

    /**
     * Must run after bindViews, because it dereferences webView.
     */
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setAppCacheEnabled(true);
            webSettings.setSavePassword(false);
            // Support viewport tag
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // Both setters exist from API 16 on; earlier levels keep their defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            // Appends an SDK token to the platform user agent and logs the result.
            String userAgent = webSettings.getUserAgentString() + " mvpsdk/1.2.0";
            MvpLogger.info(tag, userAgent);
            webSettings.setUserAgentString(userAgent);
        }
        // This same client instance is later passed to injectWebView, so the bridge and the
        // WebView share one WebViewClient.
        GameWebViewClient webViewClient = new GameWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new GameChromeClient());
        // A software layer is used only on API 14 exactly; every other level uses a hardware
        // layer.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // These global event names must match the ones sent later: "mvp.load" from sendLoadEvent
        // and "mvp.hideWebViewEvent" from sendWebEvent.
        AuthorizationBridge<String> bridge = AuthorizationProvider.getInstance().provideAuthorizationBridge(AuthorizationConfig.get());
        JsBridge2.INSTANCE.addAuthorizationJavascriptPrivilege(bridge);
        JsBridge2.INSTANCE.injectGlobalJs("mvp.onVideoAdFinish", "protected");
        JsBridge2.INSTANCE.injectGlobalJs("mvp.hideWebViewEvent", "protected");
        JsBridge2.INSTANCE.injectGlobalJs("mvp.load", "protected");

        JsBridge2.INSTANCE.injectWebView(webView, webViewClient);
    }

    /**
     * Empty or null URLs are ignored. In any other pic state the URL is dropped without being
     * retried here.
     */
    private void loadWhenReady(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (PicStateManager.getInstance().getPicState() == PicStateManager.START_MAIN_INFO_PIC_STATE) {
            sendLoadEvent(url);
            // sendLoadEvent already posted its runnable to the same handler, so the page gets
            // "mvp.load" before the overlay becomes visible and the panel collapses.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setVisibleFlag(true);
                    MatchUiManager.getInstance().collapsePanel();
                }
            });
        }
    }

    /**
     * A click on the overlay itself runs the same close path as the overlay callback.
     */
    private void bindClickListener() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWebView();
            }
        });
    }

    /**
     * This is a real navigation, so a URL that came through loadUrl is reloaded directly rather
     * than sent as "mvp.load".
     */
    private void reloadUrl() {
        webView.loadUrl(gameUrl);
    }

    /**
     * Has no overrides, so the WebView gets the default chrome behavior.
     */
    class GameChromeClient extends WebChromeClient {
    }

    private void resetErrorState() {
        hasError = false;
        // Undoes the white background that onReceivedError sets when the device is offline.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void hideErrorView() {
        if (!hasError) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Every call replaces the retry listener with a new one that does the same thing.
     */
    private void showErrorView() {
        hasError = true;
        errorView.setVisibility(View.VISIBLE);
        // Retry reloads gameUrl, the last URL from loadWebView or loadUrl.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadUrl();
            }
        });
    }

    class GameWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only the first finish releases the pending URL; later finishes only try to hide the
            // error view.
            if (!pageLoaded) {
                pageLoaded = true;
                loadPendingUrl();
            }
            hideErrorView();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            resetErrorState();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            MvpLogger.error(tag, "onReceivedError errorCode=" + errorCode + " description=" + description + " failingUrl=" + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The background turns white only when NetworkMonitor reports no connection; otherwise
            // it stays transparent behind the error view.
            webView.setBackgroundColor(NetworkMonitor.getInstance().isConnected() ? Color.TRANSPARENT : Color.WHITE);
            showErrorView();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            MvpLogger.error(tag, "onReceivedSslError " + error.toString());
            if (DebugConfig.debugEnabled) {
                handler.proceed();  //接受所有网站的证书
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }
    }

    /**
     * With no pending URL, loadWhenReady returns at once. Clearing the field afterwards means a
     * stored URL is sent at most once.
     */
    private void loadPendingUrl() {
        loadWhenReady(pendingUrl);
        pendingUrl = null;
    }

    /**
     * Order matters: bindViews sets webView and errorView, which setupWebView and the click
     * handling rely on.
     */
    protected void initView(View rootView) {
        GameManager.getInstance().setGameView(this);
        bindViews(rootView);
        setupWebView();
        bindClickListener();
    }

    @Override
    public void closeWebView() {
        // callback is dereferenced without a null check, so setViewListener must have run first.
        setVisibleFlag(false);
        MatchUiManager.getInstance().resetPanel();
        MatchUiManager.getInstance().sendWebEvent("mvp.hideWebViewEvent", null, true);
        callback.onEvent();
    }

    @Override
    public void setViewListener(GameManager.ViewListener listener) {
        MvpLogger.debug(tag, "setCallback");
        callback = listener;
    }

    /**
     * Builds {"url": url} and sends it as "mvp.load" to the current page only. The URL is logged
     * only after sendEvent has been queued.
     */
    public void sendLoadEvent(String url) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("url", url);
            sendEvent("mvp.load", jsonObject, true);
            MvpLogger.debug(tag, "notifyH5loadWebView url:" + url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadUrl(String url, String params) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Common parameters go first, so the URL has a query before appendMatchId adds
        // "&match_id". The raw params string is appended last.
        url = UrlUtils.appendCommonParams(url);

        url = appendMatchId(url);


        url += params;
        gameUrl = url; // remember for retry
        if (!pageLoaded) {
            // Only the latest URL is kept: a second call before the first page finishes overwrites
            // the first.
            pendingUrl = url;
            return;
        }
        loadWhenReady(url);
    }

    /**
     * Dispatch runs later on the main looper. The caller gets no result, and the dispatcher's
     * boolean is only logged.
     */
    public void sendEvent(final String method, final JSONObject jsonObject, final boolean onlyCurrPage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 发送JSEvent
                boolean isSend = JsEventDispatcher.INSTANCE.sendEvent(method, jsonObject, webView, onlyCurrPage);
                MvpLogger.info(tag, "sendEvent=" + isSend);
            }
        });

    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * 加载游戏
     */
    public void loadWebView(String url, String params) {
        if (initialized) {
            return;
        }
        initialized = true;
        url = UrlUtils.appendCommonParams(url);
        if (!TextUtils.isEmpty(params)) {
            url += params;
        }
        MvpLogger.debug("TAG", "initWebView url:" + url);
        gameUrl = url; // remember for retry
        webView.loadUrl(url);
    }
}
